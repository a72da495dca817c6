// Unpacks the AARs that maven-dependency-plugin copied: classes.jar and libs/*.jar entries go into this module's
// classes; each AAR's res/ goes to <res>/<aar name>/res. For the app's aapt run, <res>/dirs.txt lists those res
// folders, one a line, and <res>/packages.txt their manifest packages, joined by ':'.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Unpack {
    public static void main(String[] args) throws IOException {
        // Fewer than three arguments ends the run with an ArrayIndexOutOfBoundsException.
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), res = Paths.get(args[2]);
        Files.createDirectories(classes);
        Files.createDirectories(res);
        List<String> dirs = new ArrayList<>(), packages = new ArrayList<>();
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> s = Files.newDirectoryStream(aars, "*.aar")) { s.forEach(files::add); }
        // Sorting fixes the processing order, so dirs.txt and packages.txt list AARs by file name,
        // and when two jars hold the same class path, the later file's copy wins.
        Collections.sort(files);
        for (Path aar : files) {
            // For example, "foo-1.0.aar" becomes the folder name "foo-1.0".
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path resDir = res.resolve(name).resolve("res");
            boolean hasRes = false;
            String pkg = null;
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // readAllBytes on the ZipInputStream reads only the current entry, so each
                        // nested jar is buffered in memory and unzipped from there.
                        unjar(new ByteArrayInputStream(zip.readAllBytes()), classes);
                    } else if (n.startsWith("res/")) {
                        // Dropping the four-character "res/" prefix maps "res/values/v.xml" to
                        // resDir/values/v.xml; normalizing first lets the next check reject names
                        // like "res/../x".
                        Path out = resDir.resolve(n.substring(4)).normalize();
                        if (!out.startsWith(resDir.normalize())) throw new IOException("Entry outside res folder: " + n);
                        Files.createDirectories(out.getParent());
                        Files.write(out, zip.readAllBytes());
                        hasRes = true;
                    } else if (n.equals("AndroidManifest.xml")) {
                        // Takes the first package="..." attribute; a manifest without one leaves
                        // pkg null.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.readAllBytes(), "UTF-8"));
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
            // An AAR without res files or a package adds to neither list, which keeps the two
            // lists index-aligned.
            if (hasRes && pkg != null) {
                dirs.add(resDir.toString());
                packages.add(pkg);
            }
        }
        Files.write(res.resolve("dirs.txt"), dirs);
        // With no qualifying AAR, packages.txt holds one empty line.
        Files.write(res.resolve("packages.txt"), Collections.singletonList(String.join(":", packages)));
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                // META-INF entries are skipped, so the jars' manifests and signature files stay
                // out of the classes folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = classes.resolve(e.getName()).normalize();
                if (!out.startsWith(classes.normalize())) throw new IOException("Entry outside classes folder: " + e.getName());
                Files.createDirectories(out.getParent());
                // An existing file at this path is overwritten.
                Files.write(out, jar.readAllBytes());
            }
        }
    }
}
