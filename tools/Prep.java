/*
 * main works in one pass whose order matters. It first wipes earlier outputs, then unpacks every
 * AAR and rewrites the main ones' resources in place before a single aapt run links them with the
 * staged app res. That run writes the app's R.java and a text symbol table. The table, read into
 * one map from type-and-name to value, is the shared state from which both the navigation class
 * and every library R class take their ids, so library code sees the ids of the linked resource
 * apk. The Robolectric config written last points at that apk and the manifest.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (generate-sources) in place of the Android Gradle plugin:
 * unpacks the AARs listed by maven-dependency-plugin into target/classes (test-only ones into
 * target/test-classes), links the app's and the AARs' resources with Debian's aapt (aapt1),
 * writes R.java for the app and R classes for the library packages, and the
 * test_config.properties through which Robolectric finds the manifest and resource apk.
 */
public class Prep {
    /**
     * Relative to the working directory, as are the src/main paths below, so the tool must run
     * from the project root.
     */
    static final Path T = Path.of("target");
    /**
     * Passed to aapt with -I so references to android: resources and attributes resolve against
     * the platform's own table.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // An AAR on both lists counts as main only, so its classes go to target/classes and its
        // res and R symbols are used.
        List<String> main = aars("aars-main.txt"), test = aars("aars-test.txt");
        test.removeAll(main);
        // Earlier outputs are wiped first; stageAppRes relies on target/aapt being empty, since
        // its Files.copy throws on a file left from a previous run.
        for (String d : List.of("classes", "test-classes", "kotlin-classes", "kotlin-test-classes", "kapt-classes",
                "kapt-test-classes", "generated-sources", "aar", "aapt")) delete(T.resolve(d));
        Path classes = Files.createDirectories(T.resolve("classes"));
        Path testClasses = Files.createDirectories(T.resolve("test-classes"));

        List<String> resDirs = new ArrayList<>();
        Map<String, Set<String>> libSymbols = new TreeMap<>(); // library package -> R.txt lines
        String appPkg = manifestPackage(Path.of("src/main/AndroidManifest.xml"));
        // The app's res is the first -S directory; aapt gives the leftmost match precedence, so an
        // app resource overrides a library one of the same name.
        resDirs.add(stageAppRes().toString());
        List<String> all = new ArrayList<>(main);
        all.addAll(test);
        for (String aar : all) {
            // E.g. foo-1.0.aar unpacks into target/aar/foo-1.0.
            Path dir = T.resolve("aar").resolve(Path.of(aar).getFileName().toString().replaceAll("\\.aar$", ""));
            // No filter here: the whole archive, including res, R.txt and the manifest, is
            // extracted.
            unzip(Path.of(aar), dir, null);
            Path out = main.contains(aar) ? classes : testClasses;
            // Class files of later archives replace same-named ones from earlier archives, since
            // unzip overwrites.
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), out, Prep::wanted);
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    for (Path j : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList()))
                        unzip(j, out, Prep::wanted);
                }
            // Test-only AARs give classes alone; their resources are neither linked nor given R
            // classes.
            if (!main.contains(aar)) continue;
            Path res = dir.resolve("res");
            // An empty res folder is left out so aapt gets no empty -S.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                rewriteLibRes(res);
                resDirs.add(res.toString());
            }
            Path rtxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // A library without R.txt or manifest package, or sharing the app's package, gets no R
            // class here; AARs of one package pool their lines, with duplicates dropped.
            if (Files.exists(rtxt) && pkg != null && !pkg.equals(appPkg))
                libSymbols.computeIfAbsent(pkg, k -> new LinkedHashSet<>()).addAll(Files.readAllLines(rtxt));
        }

        Path gen = Files.createDirectories(T.resolve("generated-sources/r"));
        Path apk = T.resolve("resources.ap_").toAbsolutePath();
        // -m puts R.java under package folders beneath -J, --output-text-symbols writes the
        // aapt/R.txt read below, and -F makes the resource apk Robolectric loads.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", apk.toString(), "--output-text-symbols", T.resolve("aapt").toString()));
        if (Files.isDirectory(Path.of("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failed link stops the build; aapt's own messages reach the console through inheritIO.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Values of every symbol, as linked for the app
        Map<String, String> values = new HashMap<>();
        // Split into at most four fields, so for int[] styleable Foo { 0x7f010000, 0x7f010001 }
        // the key is styleable Foo and the value keeps the whole brace list.
        for (String line : Files.readAllLines(T.resolve("aapt/R.txt"))) {
            String[] f = line.split(" ", 4);
            values.put(f[1] + " " + f[2], f[3]);
        }
        // res/navigation was staged as res/xml: give R a navigation class with the same ids
        Path rJava = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
        StringBuilder nav = new StringBuilder("    public static final class navigation {\n");
        Path navDir = Path.of("src/main/res/navigation");
        if (Files.isDirectory(navDir))
            try (Stream<Path> s = Files.list(navDir)) {
                for (Path n : s.collect(Collectors.toList())) {
                    // For main_graph.xml the field is navigation.main_graph with the value of xml
                    // main_graph; a name missing from the table writes null, and the source then
                    // fails to compile.
                    String name = n.getFileName().toString().replaceAll("\\.xml$", "");
                    nav.append("        public static final int ").append(name).append("=")
                            .append(values.get("xml " + name)).append(";\n");
                }
            }
        String r = Files.readString(rJava);
        // Cuts R.java at its last closing brace, appends the navigation class, then closes it and
        // R, so the class nests inside R; without a navigation folder it is empty.
        Files.writeString(rJava, r.substring(0, r.lastIndexOf('}')) + nav + "    }\n}\n");

        // Library R classes: each AAR's own symbols, with the app's values
        for (Map.Entry<String, Set<String>> e : libSymbols.entrySet()) {
            // TreeMap keeps the inner classes in name order, so the output is the same between
            // runs.
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : e.getValue()) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                // The app's linked value wins so library code reads the ids actually in the
                // resource apk; a symbol missing from the app's table keeps the AAR's own value.
                String v = values.getOrDefault(f[1] + " " + f[2], f[3]);
                types.computeIfAbsent(f[1], k -> new StringBuilder()).append("        public static final ")
                        .append(f[0]).append(" ").append(f[2]).append(" = ").append(v).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            types.forEach((t, body) -> src.append("    public static final class ").append(t).append(" {\n")
                    .append(body).append("    }\n"));
            // Written beside the app's R.java, e.g. package x.y goes to
            // generated-sources/r/x/y/R.java.
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, src.append("}\n"));
        }

        // Robolectric's binary-resources configuration
        Path cfg = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
        // Absolute paths, so the tests find the manifest and apk whatever their working directory.
        Files.writeString(cfg, "android_merged_manifest=" + Path.of("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + appPkg + "\n");
    }

    /**
     * One line of paths joined by the platform path separator, e.g. a.aar:b.aar on Linux; an empty
     * file gives an empty list, and the ArrayList copy lets main call removeAll.
     */
    static List<String> aars(String name) throws IOException {
        String s = Files.readString(T.resolve(name)).trim();
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    /**
     * Drops module-info.class anywhere, multi-release entries under META-INF/versions/ and
     * signature files directly in META-INF such as META-INF/CERT.RSA; META-INF/MANIFEST.MF is
     * kept.
     */
    static boolean wanted(String entry) {
        return !entry.endsWith("module-info.class") && !entry.startsWith("META-INF/versions/")
                && !entry.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)");
    }

    /**
     * Takes the first package="..." in the raw text; a missing file or no match gives null, which
     * main treats as no package.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** The app's res for aapt1: res/navigation becomes res/xml, @navigation/ becomes @xml/, and
     *  outside values/ a forward @id/x (fine for aapt2) becomes @+id/x. */
    static Path stageAppRes() throws IOException {
        Path src = Path.of("src/main/res"), dst = T.resolve("aapt/app-res");
        Files.createDirectories(dst);
        // Without src/main/res the empty staging folder is still returned, so aapt gets a valid
        // -S.
        if (!Files.isDirectory(src)) return dst;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(f).toString();
                // E.g. navigation/main.xml is staged as xml/main.xml.
                if (rel.startsWith("navigation/")) rel = "xml/" + rel.substring("navigation/".length());
                Path out = dst.resolve(rel);
                Files.createDirectories(out.getParent());
                // Every values folder (values, values-night and so on) and every non-XML file such
                // as an image is copied untouched.
                if (rel.endsWith(".xml") && !rel.startsWith("values"))
                    Files.writeString(out, Files.readString(f).replace("@navigation/", "@xml/").replace("\"@id/", "\"@+id/"));
                else Files.copy(f, out);
            }
        }
        return dst;
    }

    /** AAR resources are written for aapt2; rewrite the forms aapt1 rejects. */
    static void rewriteLibRes(Path res) throws IOException {
        // Matches a whole start tag naming an android: attribute, e.g. <attr
        // name="android:textColor" format="color"/>, which below loses its format and becomes
        // <attr name="android:textColor"/>.
        Pattern attr = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String x = Files.readString(f), y;
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // E.g. <id name="toolbar"/> becomes <item type="id" name="toolbar"/>.
                    y = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    Matcher m = attr.matcher(y);
                    StringBuilder sb = new StringBuilder();
                    while (m.find())
                        m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                    y = m.appendTail(sb).toString();
                } else y = x.replace("\"@id/", "\"@+id/");
                // A file is written back only when a rewrite changed it.
                if (!y.equals(x)) Files.writeString(f, y);
            }
        }
    }

    static void unzip(Path zip, Path dst, java.util.function.Predicate<String> filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (filter != null && !filter.test(e.getName()))) continue;
                // Entries whose normalized path falls outside dst, such as ../x, are skipped.
                Path out = dst.resolve(e.getName()).normalize();
                if (!out.startsWith(dst)) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes from the stream; an existing file is
                // replaced.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // A child path sorts after its parent, so reverse order empties each directory before
            // deleting it; a missing path returns early.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
