/*
 * Parses the command line with Apache Commons CLI and then does exactly one thing: prints usage,
 * prints the package version, or passes product, station, source folder, prefix and the resources
 * flag to an AntArtifactBuilder. Options are declared first, parsed once, and the first matching
 * branch wins in the order help, version, build. A parse failure only prints a message to standard
 * error.
 */
package ux.integration.cli;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class ArtifactBuilderMain {

    public static void main(String[] args) {

        // create options
        Options options = new Options();
        Option help = new Option("help", "optional - print this message");
        Option version = new Option("version", "optional - print the version information and exit");
        Option quiet = new Option("quiet", "optional - be extra quiet");
        Option resources = new Option("resources", "optional - update and rebuild server resources");

        // OptionBuilder holds static state; these calls configure the next create(...), which
        // resets it, so each group must end with create before the next group starts.
        OptionBuilder.withArgName("product");
        OptionBuilder.hasArg();
        // Although described as mandatory, this option is not marked required, so parsing succeeds
        // without it and getOptionValue("product") later yields null.
        OptionBuilder.withDescription("mandatory - the product to generate artifacts for");
        Option product = OptionBuilder.create("product");

        OptionBuilder.withArgName("station");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("mandatory - the station to generate artifacts for");
        Option station = OptionBuilder.create("station");

        OptionBuilder.withArgName("sourceFolder");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("optional - the source folder to use for artifact generation ( default: current installation init location)");
        OptionBuilder.isRequired(false);
        Option sourceFolder = OptionBuilder.create("sourceFolder");

        OptionBuilder.withArgName("prefix");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("optional - the prefix of the source station init folder to use for artifact generation (use it only in cases where station and init folder has diffrent name)");
        OptionBuilder.isRequired(false);
        Option prefix = OptionBuilder.create("prefix");

        options.addOption(help);
        options.addOption(version);
        options.addOption(quiet);
        options.addOption(product);
        options.addOption(station);
        options.addOption(sourceFolder);
        options.addOption(prefix);
        options.addOption(resources);
        // GnuParser accepts the multi-letter option names with a single dash, e.g. "-product X
        // -station Y".
        CommandLineParser parser = new GnuParser();

        try {
            // parse the command line arguments
            CommandLine line = parser.parse(options, args);

            // Running with no arguments gives an empty option array and shows usage; "-help"
            // combined with any other option also shows usage only.
            if (line.getOptions() == null || (line.getOptions() != null && line.getOptions().length == 0)
                    || line.hasOption("help")) {
                HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp("psui_package", options);
            } else if (line.hasOption("version")) {
                // getImplementationVersion reads the package's manifest entry and returns null
                // when none is available, printing "psui_package null".
                System.out.println("psui_package " + ArtifactBuilderMain.class.getPackage().getImplementationVersion());
            } else {

                AntArtifactBuilder builder = new AntArtifactBuilder();
                String productValue = line.getOptionValue("product");
                String stationValue = line.getOptionValue("station");
                // Absent optional options give null here, e.g. no "-prefix" means prefixValue is
                // null.
                String sourceFolderValue = line.getOptionValue("sourceFolder");
                String prefixValue = line.getOptionValue("prefix");
                boolean buildResourceValue = line.hasOption("resources");

                // Quiet mode is applied to the builder before buildArtifacts runs.
                builder.setQuiet(line.hasOption("quiet"));
                builder.buildArtifacts(productValue,
                                       stationValue,
                                       sourceFolderValue,
                                       prefixValue,
                                       buildResourceValue);
            }

        } catch (ParseException exp) {
            // oops, something went wrong
            System.err.println("Parsing failed.  Reason: " + exp.getMessage());
        }

    }

}
