/*
 * Zips a station folder, and optionally a server folder, into artifacts/<product>/ by running
 * Ant's Zip task in a standalone Ant project. buildArtifacts logs to the console and passes any
 * BuildException to the build-finished event, so the logger reports the outcome and nothing is
 * rethrown.
 */
package ux.integration.cli;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Zip;

public class AntArtifactBuilder {

    /**
     * Read only when buildArtifacts creates its logger, so set it before that call.
     */
    private boolean quiet;

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public void buildArtifacts(String product, String station, String sourceFolder, String prefix,
                               boolean buildResources) {

        Project project = new Project();
        DefaultLogger logger = new DefaultLogger();
        logger.setOutputPrintStream(System.out);
        logger.setErrorPrintStream(System.err);
        // Warn level hides the zip task's info lines, such as its building message, while failures
        // still print.
        logger.setMessageOutputLevel(quiet ? Project.MSG_WARN : Project.MSG_INFO);
        project.addBuildListener(logger);

        BuildException failure = null;
        project.fireBuildStarted();
        try {
            if (product == null || station == null) {
                throw new BuildException("-product and -station are mandatory");
            }
            // The installation's init location is the folder init in the current directory.
            File source = new File(sourceFolder == null ? "init" : sourceFolder);
            // Example: product P1, station ST1 and no prefix zip init/ST1 into
            // artifacts/P1/ST1.zip.
            File artifacts = new File("artifacts", product);
            zip(project, new File(source, prefix == null ? station : prefix), new File(artifacts, station + ".zip"));
            if (buildResources) {
                zip(project, new File(source, "server"), new File(artifacts, "server.zip"));
            }
        } catch (BuildException e) {
            // A failure in either zip also lands here, so the second archive is skipped when the
            // first fails.
            failure = e;
        }
        project.fireBuildFinished(failure);
    }

    private static void zip(Project project, File folder, File destFile) {
        Zip zip = new Zip();
        zip.setProject(project);
        zip.setTaskName("zip");
        zip.setBasedir(folder);
        zip.setDestFile(destFile);
        // Ant skips an archive it finds up to date; the artifact is rebuilt on every run.
        destFile.delete();
        zip.execute();
    }

}
