// Build helper run by exec-maven-plugin as a JDK single-file program (java AndroidPrep.java ...).
// No dependencies. What it does, in order:
//   1. unzips every AAR listed by dependency:build-classpath into <work>/aar/<name>/
//   2. extracts classes.jar (+ libs/*.jar) of main AARs into target/classes and of
//      test-only AARs into target/test-classes (so they sit on Maven's compile/test classpath)
//   3. copies each AAR's res/ into <work>/res/<name>/, rewriting the few aapt2-only
//      constructs that Debian's aapt (v1, framework API 29) rejects
//   4. runs aapt once: app res + all library res (-S, app first), generating R.java for the
//      app package and, via --extra-packages, for every library package that has resources
//      (read from the AAR's AndroidManifest.xml) plus the user-given extra packages;
//      writes the resource apk that Robolectric loads (android_resource_apk)
//   5. checks that every symbol in each library's R.txt exists in the generated R
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Every method is static, and several helpers read the shared option map, so main must parse the
 * arguments first. Stamp files under the work directory let a repeated build skip the unzip,
 * sanitize and aapt stages.
 */
public class AndroidPrep {
  static Map<String, String> opt = new HashMap<>();

  public static void main(String[] args) throws Exception {
    // Arguments are read as --key value pairs, so "--work w --aars cp.txt" gives work→w and
    // aars→cp.txt. An odd count leaves the last key without a value and throws.
    for (int i = 0; i < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    Path work = Paths.get(req("work"));
    List<Path> mainAars = readList(opt.get("aars"));
    List<Path> testAars = readList(opt.get("test-aars"));
    Path classes = Paths.get(req("classes"));
    Path testClasses = Paths.get(req("test-classes"));
    Files.createDirectories(work);

    // ---- 1+2: unzip AARs, extract their classes
    Map<String, Path> unpacked = new LinkedHashMap<>();
    // Only main AARs go into unpacked, so only they feed resources, R packages and the R.txt
    // check. Test AARs contribute classes only.
    for (Path aar : mainAars) unpacked.put(name(aar), unzipAar(aar, work, classes));
    for (Path aar : testAars) unzipAar(aar, work, testClasses);

    // ---- 3: sanitize library resources
    Set<String> fwAttrs = frameworkAttrs(work);
    Map<String, String> macros = new HashMap<>();
    // Macros from all libraries go into one map before any file is sanitized, so one library may
    // use a macro that another defines. On a name clash, the library visited later wins.
    for (Path dir : unpacked.values()) collectMacros(dir.resolve("res"), macros);
    List<Path> libRes = new ArrayList<>();
    List<String> libPackages = new ArrayList<>();
    Map<String, Path> rTxts = new LinkedHashMap<>();
    // The fingerprint covers each unpacked dir's marker, max-api and the sanitizer tag. A changed
    // AAR or option therefore re-sanitizes every library, not only the changed one.
    String fp = fingerprint(unpacked.values());
    Path resRoot = work.resolve("res");
    Path resStamp = work.resolve("res.stamp");
    boolean resFresh = Files.exists(resStamp) && Files.readString(resStamp).equals(fp);
    // Stale output is wiped as a whole because sanitizeTree only writes files and would leave
    // folders of removed libraries behind.
    if (!resFresh) deleteTree(resRoot);
    for (Map.Entry<String, Path> e : unpacked.entrySet()) {
      Path dir = e.getValue();
      Path res = dir.resolve("res");
      Path out = resRoot.resolve(e.getKey());
      if (Files.isDirectory(res)) {
        if (!resFresh) sanitizeTree(res, out, fwAttrs, macros);
        // When fresh, the earlier sanitized copy is reused. A library whose folders were all
        // skipped for API level has no copy and is not passed to aapt.
        if (Files.isDirectory(out)) libRes.add(out);
      }
      Path rtxt = dir.resolve("R.txt");
      // An empty or absent R.txt means the library has no resources and gets no R package. The key
      // "pkg (name)" keeps two AARs with the same package apart in the report.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
        if (pkg != null) { libPackages.add(pkg); rTxts.put(pkg + " (" + e.getKey() + ")", rtxt); }
      }
    }
    // Written after the loop, so an interrupted sanitize keeps the old fingerprint (or none) and
    // is redone.
    Files.writeString(resStamp, fp);

    // ---- 4: aapt
    Path gen = Paths.get(req("gen"));
    Path apk = Paths.get(req("apk"));
    Set<String> packages = new LinkedHashSet<>();
    String extra = opt.getOrDefault("extra-packages", "");
    // Extra packages may be separated by colons, commas or whitespace. The LinkedHashSet drops
    // duplicates and keeps first-seen order.
    for (String p : extra.split("[:,\\s]+")) if (!p.isBlank()) packages.add(p.trim());
    packages.addAll(libPackages);
    List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay",
        "-M", req("manifest"), "-I", req("framework"), "-J", gen.toString(), "-F", apk.toString()));
    if (opt.containsKey("assets") && Files.isDirectory(Paths.get(opt.get("assets")))) { cmd.add("-A"); cmd.add(opt.get("assets")); }
    // App res dirs are added before any library dir. Entries that are not directories are left
    // out.
    if (opt.containsKey("res")) for (String r : opt.get("res").split("[,\\s]+")) if (!r.isBlank() && Files.isDirectory(Paths.get(r))) { cmd.add("-S"); cmd.add(r); }
    for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
    // Hashes the whole command line, the library fingerprint, and the path, mtime and size of
    // every file in the manifest, app res and assets. Touching any app resource therefore reruns
    // aapt.
    String aaptFp = sha(String.join("\n", cmd) + "\n" + fp + "\n" + treeStamp(Paths.get(req("manifest"))) + treeStamps(opt.get("res")) + treeStamps(opt.get("assets")));
    Path aaptStamp = work.resolve("aapt.stamp");
    // The early return needs both the apk and a matching stamp. It also skips the R stubs and the
    // symbol check, leaving gen as the last full run wrote it.
    if (Files.exists(apk) && Files.exists(aaptStamp) && Files.readString(aaptStamp).equals(aaptFp)) {
      System.out.println("[android-prep] resources up to date");
      return;
    }
    // gen is cleared so that R files of packages dropped since the last run do not linger.
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    System.out.println("[android-prep] aapt: " + libRes.size() + " library res dirs, R for " + packages.size() + " packages");
    // stderr is merged into stdout so that one read drains both and aapt cannot block on a full
    // error pipe.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String outText = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    // On failure, the captured output and the exact command are printed and the build stops with
    // exit code 1, without writing a stamp.
    if (rc != 0) {
      System.err.println(outText);
      System.err.println("[android-prep] aapt failed (exit " + rc + "): " + String.join(" ", cmd));
      System.exit(1);
    }
    if (!outText.isBlank() && Boolean.parseBoolean(opt.getOrDefault("verbose", "false"))) System.out.println(outText);

    // ---- 4b: shrink the app R.java and give every other package an R made of empty subclasses.
    // aapt --extra-packages would write a full ~2.7 MB copy of R.java per package (37 packages here =
    // ~100 MB of source for kotlinc+javac). Static fields are inherited, so `androidx.appcompat.R$attr
    // extends <app>.R$attr` answers library bytecode's getstatic androidx/appcompat/R$attr.foo and
    // source references like com.x.R.layout.foo alike.
    String appPkg = manifestPackage(Paths.get(req("manifest")));
    Path appR = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
    String rSrc = Files.readString(appR);
    // The first regex removes block comments, non-greedily so each one ends at its own closing
    // mark. The second removes blank lines, shrinking what javac and kotlinc read.
    rSrc = rSrc.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("(?m)^\\s*\\n", "");
    // Only nested classes match, because the pattern contains static. Dropping final lets the stub
    // classes of other packages extend them.
    rSrc = rSrc.replace("public static final class ", "public static class ");
    Files.writeString(appR, rSrc);
    List<String> nested = new ArrayList<>();
    // Names are read after the rewrite, so this pattern finds every nested class that was declared
    // final before.
    Matcher nm = Pattern.compile("public static class (\\w+)").matcher(rSrc);
    while (nm.find()) nested.add(nm.group(1));
    // The app's own R stays the full file just rewritten. Without this step, its stub would
    // overwrite it and extend itself.
    packages.remove(appPkg);
    // a package whose R the sources already hold (a checked-in R.java) keeps that one
    if (opt.containsKey("sources")) packages.removeIf(pkg -> Files.exists(Paths.get(opt.get("sources"), pkg.replace('.', '/'), "R.java")));
    for (String pkg : packages) {
      StringBuilder sb = new StringBuilder("/* generated by AndroidPrep: R of " + pkg + " = R of " + appPkg + " */\npackage " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
      // For nested "layout" and app package com.example.app, this writes "public static final
      // class layout extends com.example.app.R.layout { private layout() {} }".
      for (String n : nested) sb.append("  public static final class ").append(n).append(" extends ").append(appPkg).append(".R.").append(n).append(" { private ").append(n).append("() {} }\n");
      sb.append("}\n");
      Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, sb.toString());
    }

    // ---- 5: verify library R.txt symbols exist in generated R (only those whose name occurs in the
    // library's own bytecode are likely real; the others are stale entries of transitive R classes)
    Set<String> have = rSymbols(appR);
    int missingTotal = 0;
    for (Map.Entry<String, Path> e : rTxts.entrySet()) {
      List<String> missing = new ArrayList<>();
      for (String line : Files.readAllLines(e.getValue())) {
        // R.txt lines read like "int attr foo 0x7f010000" or "int[] styleable Foo { ... }", so
        // fields 1 and 2 give "attr.foo" or "styleable.Foo".
        String[] f = line.split(" ");
        if (f.length >= 3 && !have.contains(f[1] + "." + f[2])) missing.add(f[1] + "." + f[2]);
      }
      // Uses the classes.jar beside the R.txt. A missing jar yields "", which then drops every
      // missing symbol.
      String bytecode = bytecodeStrings(e.getValue().getParent().resolve("classes.jar"));
      // "attr.foo" is kept only if "foo" occurs anywhere in the class bytes; any substring hit
      // counts, so "foobar" would match as well.
      missing.removeIf(x -> !bytecode.contains(x.substring(x.indexOf('.') + 1)));
      if (!missing.isEmpty()) {
        missingTotal += missing.size();
        System.out.println("[android-prep] WARNING " + e.getKey() + ": " + missing.size() + " R.txt symbols missing from generated R, e.g. " + (Boolean.parseBoolean(opt.getOrDefault("verbose","false")) ? missing : missing.subList(0, Math.min(8, missing.size()))));
      }
    }
    // With strict, missing symbols stop the build with code 2 before the stamp is written, so the
    // next run redoes aapt and the check.
    if (missingTotal > 0 && Boolean.parseBoolean(opt.getOrDefault("strict", "false"))) System.exit(2);
    // Written last, so only a run that passed every step can be skipped next time.
    Files.writeString(aaptStamp, aaptFp);
  }

  /**
   * Each .class entry is decoded as ISO-8859-1, one char per byte, so ASCII names in the constant
   * pool appear verbatim for contains().
   */
  static String bytecodeStrings(Path jar) throws IOException {
    if (!Files.exists(jar)) return "";
    StringBuilder sb = new StringBuilder();
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; )
        if (e.getName().endsWith(".class")) sb.append(new String(z.readAllBytes(), StandardCharsets.ISO_8859_1)).append('\n');
    }
    return sb.toString();
  }

  static String req(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing --" + k);
    return v;
  }

  static List<Path> readList(String file) throws IOException {
    if (file == null || !Files.exists(Paths.get(file))) return List.of();
    String s = Files.readString(Paths.get(file)).trim();
    if (s.isEmpty()) return List.of();
    // The file holds a classpath as printed by dependency:build-classpath. It is split on the
    // platform path separator and on newlines, and only .aar entries are kept, so "a.jar:b.aar" on
    // Unix gives [b.aar].
    return Arrays.stream(s.split("[" + File.pathSeparator + "\n]+")).map(String::trim).filter(x -> x.endsWith(".aar"))
        .map(Paths::get).collect(Collectors.toList());
  }

  // <group's last segment>_<file stem>, e.g. appcompat_appcompat-1.7.0
  static String name(Path aar) {
    String stem = aar.getFileName().toString().replaceFirst("\\.aar$", "");
    // Walks up the repository layout: the AAR's parent is the version dir, then the artifact dir,
    // then the last group segment. A path too short for that gives the bare stem.
    Path artifactDir = aar.getParent() == null ? null : aar.getParent().getParent();
    Path groupDir = artifactDir == null ? null : artifactDir.getParent();
    return (groupDir == null ? "" : groupDir.getFileName() + "_") + stem;
  }

  static Path unzipAar(Path aar, Path work, Path classesOut) throws IOException {
    Path dir = work.resolve("aar").resolve(name(aar));
    Path marker = dir.resolve(".unpacked");
    FileTime t = Files.getLastModifiedTime(aar);
    // The marker holds the AAR's mtime plus the classes output path, so a rebuilt AAR, or a move
    // between main and test output, forces a fresh unzip and extraction.
    if (Files.exists(marker) && Files.readString(marker).equals(t.toString() + classesOut)) return dir;
    deleteTree(dir);
    Files.createDirectories(dir);
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path target = dir.resolve(e.getName()).normalize();
        // Entries whose normalized path leaves dir, such as "../x", are skipped.
        if (!target.startsWith(dir)) continue;
        if (e.isDirectory()) { Files.createDirectories(target); continue; }
        Files.createDirectories(target.getParent());
        Files.copy(z, target, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    List<Path> jars = new ArrayList<>();
    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    if (Files.isDirectory(dir.resolve("libs")))
      try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add); }
    for (Path jar : jars) {
      try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
          String n = e.getName();
          // Manifests and signature files are skipped, since many jars are merged into one output
          // tree.
          if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
          Path target = classesOut.resolve(n).normalize();
          if (!target.startsWith(classesOut)) continue;
          Files.createDirectories(target.getParent());
          Files.copy(z, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    // Written only after all extraction, so an interrupted run has no marker and starts over.
    Files.writeString(marker, t.toString() + classesOut);
    return dir;
  }

  // ------------------------------------------------------------------ sanitizing
  static final Pattern QUALIFIED_V = Pattern.compile(".*-v(\\d+)$");
  /**
   * Group 1 is the macro name. Group 2 is its body, possibly spanning lines, matched lazily to the
   * first closing tag.
   */
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  /**
   * Group 1 keeps the name attribute with its leading space. Group 2 accepts both the self-closing
   * and the empty-element form.
   */
  static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*(/>|>\\s*</id>)");
  /**
   * Group 1 is the lazy run of attributes whose names use lowercase letters or colons. Group 2 is
   * the self-closing slash, or empty.
   */
  static final Pattern ANDROID_ATTR_DEF = Pattern.compile("<attr((?:\\s+[a-z:]+=\"[^\"]*\")*?)\\s*(/?)>");
  static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");
  static final Pattern STYLE_ITEM = Pattern.compile("<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*>.*?</item>", Pattern.DOTALL);

  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
        Matcher m = MACRO.matcher(Files.readString(f));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
  }

  static String expandMacros(String s, Map<String, String> macros) {
    // Up to five passes resolve macros that expand to other macros. An unknown macro is left in
    // place, which is why the loop is bounded rather than running until no "@macro/" remains.
    for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
      Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
      StringBuilder sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group(0))));
      m.appendTail(sb);
      s = sb.toString();
    }
    return s;
  }

  static void sanitizeTree(Path res, Path out, Set<String> fwAttrs, Map<String, String> macros) throws IOException {
    int maxApi = Integer.parseInt(opt.getOrDefault("max-api", "29"));
    try (Stream<Path> dirs = Files.list(res)) {
      // Only the res dir's direct subfolders and their direct files are handled. Sorting keeps the
      // output order stable.
      for (Path d : dirs.sorted().collect(Collectors.toList())) {
        if (!Files.isDirectory(d)) continue;
        String dn = d.getFileName().toString();
        Matcher v = QUALIFIED_V.matcher(dn);
        // With max-api 29, "values-v31" matches with 31 and is skipped, while "values-v29" and
        // "values" are kept.
        if (v.matches() && Integer.parseInt(v.group(1)) > maxApi) continue; // resources for API levels aapt's framework doesn't know
        try (Stream<Path> files = Files.list(d)) {
          for (Path f : files.sorted().collect(Collectors.toList())) {
            Path target = out.resolve(dn).resolve(f.getFileName().toString());
            Files.createDirectories(target.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING); continue; }
            String s = Files.readString(f);
            if (dn.startsWith("values")) s = sanitizeValues(s, fwAttrs);
            else s = dropUnknownXmlAttrs(s, fwAttrs).replace("\"@id/", "\"@+id/"); // aapt v1 rejects forward @id refs
            s = expandMacros(s, macros);
            Files.writeString(target, s);
          }
        }
      }
    }
  }

  static String sanitizeValues(String s, Set<String> fwAttrs) {
    s = MACRO.matcher(s).replaceAll("");                      // aapt2-only <macro>, expanded at use sites
    // For example, <id name="x"/> becomes <item type="id" name="x"/>.
    s = ID_TAG.matcher(s).replaceAll("<item type=\"id\"$1/>"); // aapt2 shorthand <id name=".."/>
    // aapt2 accepts a fraction in <dimen>; aapt v1 wants an explicit format
    s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
    // <attr name="android:X" format=".."/>: aapt v1 refuses to redefine a framework attr's format;
    // framework attrs unknown to the API-29 framework (android:lStar) become a local attr "android_X",
    // which yields the very same R.styleable field name (Foo_android_X) that library bytecode uses.
    Matcher m = ANDROID_ATTR_DEF.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String attrs = m.group(1);
      Matcher n = Pattern.compile("name=\"android:([A-Za-z0-9_]+)\"").matcher(attrs);
      // An <attr> that does not name an android: attribute, such as a library's own attr, is
      // copied unchanged.
      if (!n.find()) { m.appendReplacement(sb, Matcher.quoteReplacement(m.group(0))); continue; }
      String an = n.group(1);
      String repl;
      // For a known framework attr, only the name and closing remain, so <attr name="android:text"
      // format="string"/> becomes <attr name="android:text"/>.
      if (fwAttrs.contains(an)) repl = "<attr name=\"android:" + an + "\"" + m.group(2) + ">";
      else repl = "<attr name=\"android_" + an + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"" + m.group(2) + ">";
      // An unknown one, such as android:foo, becomes a local attr android_foo that accepts every
      // listed format.
      m.appendReplacement(sb, Matcher.quoteReplacement(repl));
    }
    m.appendTail(sb);
    s = sb.toString();
    // style items for unknown framework attrs
    m = STYLE_ITEM.matcher(s);
    // Style items that set a framework attr missing from fwAttrs are removed whole; all others
    // stay as matched.
    sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(fwAttrs.contains(m.group(1)) ? m.group(0) : ""));
    m.appendTail(sb);
    return sb.toString();
  }

  /**
   * In non-values XML, this removes each android:X="..." whose X is not a public attr of the
   * framework, together with its leading whitespace.
   */
  static String dropUnknownXmlAttrs(String s, Set<String> fwAttrs) {
    Matcher m = XML_ANDROID_ATTR.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(fwAttrs.contains(m.group(1)) ? m.group(0) : ""));
    m.appendTail(sb);
    return sb.toString();
  }

  // public attrs of the framework given to aapt (-I), cached
  static Set<String> frameworkAttrs(Path work) throws Exception {
    Path cache = work.resolve("framework-attrs.txt");
    String fw = req("framework");
    // The cache is rebuilt when it is missing or older than the framework file.
    if (!Files.exists(cache) || Files.getLastModifiedTime(cache).compareTo(Files.getLastModifiedTime(Paths.get(fw))) < 0) {
      Process p = new ProcessBuilder(opt.getOrDefault("aapt", "aapt"), "dump", "resources", fw).redirectErrorStream(true).start();
      Set<String> attrs = new TreeSet<>();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
        Pattern sp = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)");
        for (String line; (line = r.readLine()) != null; ) { Matcher m = sp.matcher(line); if (m.find()) attrs.add(m.group(1)); }
      }
      // The exit code is not checked; an empty attribute set is what fails the run instead.
      p.waitFor();
      if (attrs.isEmpty()) throw new IllegalStateException("could not list framework attrs of " + fw);
      Files.write(cache, attrs);
    }
    return new HashSet<>(Files.readAllLines(cache));
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    // Only the package attribute of the first <manifest> tag counts, and DOTALL lets the tag span
    // lines. A missing file or attribute gives null.
    Matcher m = Pattern.compile("<manifest[^>]*\\spackage=\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static Set<String> rSymbols(Path rJava) throws IOException {
    Set<String> out = new HashSet<>();
    // cls is the class named by the latest matching class line. The outer R, not being static,
    // does not set it, so fields seen before any nested class are ignored.
    String cls = null;
    Pattern c = Pattern.compile("public static (?:final )?class (\\w+)");
    Pattern f = Pattern.compile("public static (?:final )?int(?:\\[\\])? (\\w+)");
    for (String line : Files.readAllLines(rJava)) {
      Matcher m = c.matcher(line);
      if (m.find()) { cls = m.group(1); continue; }
      m = f.matcher(line);
      // A line "public static int foo=0x7f010000;" under class attr yields "attr.foo"; int[]
      // styleable fields count too.
      if (m.find() && cls != null) out.add(cls + "." + m.group(1));
    }
    return out;
  }

  // ------------------------------------------------------------------ utils
  static String fingerprint(Collection<Path> dirs) throws Exception {
    StringBuilder sb = new StringBuilder(opt.getOrDefault("max-api", "29")).append(SANITIZER_VERSION);
    // Each dir adds its path and marker text, which unzipAar rewrites on every re-unzip. The
    // marker must exist, or readString throws.
    for (Path d : dirs) sb.append(d).append(Files.readString(d.resolve(".unpacked"))).append('\n');
    return sha(sb.toString());
  }
  /**
   * Changing this tag invalidates every stored res fingerprint.
   */
  static final String SANITIZER_VERSION = "s3";

  static String treeStamps(String roots) throws IOException {
    if (roots == null) return "";
    StringBuilder sb = new StringBuilder();
    for (String r : roots.split("[,\\s]+")) if (!r.isBlank()) sb.append(treeStamp(Paths.get(r)));
    return sb.toString();
  }

  static String treeStamp(Path root) throws IOException {
    if (!Files.exists(root)) return "";
    StringBuilder sb = new StringBuilder();
    try (Stream<Path> s = Files.walk(root)) {
      // The walk is sorted so the result does not depend on directory listing order. A missing
      // root gives "".
      for (Path p : s.sorted().collect(Collectors.toList()))
        if (Files.isRegularFile(p)) sb.append(p).append(Files.getLastModifiedTime(p)).append(Files.size(p)).append('\n');
    }
    return sb.toString();
  }

  static String sha(String s) throws Exception {
    byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    StringBuilder sb = new StringBuilder();
    for (byte b : d) sb.append(String.format("%02x", b));
    return sb.toString();
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse lexical order puts each child before its parent, so every directory is empty by
      // the time it is deleted.
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
