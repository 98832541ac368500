// Android library (AAR) support for a plain Maven build.
// Run by gmavenplus-plugin (goal execute) in the generate-sources phase, after Maven has
// resolved the dependencies, direct and transitive. Bindings used: project, log.
//
// 1. Unpacks every resolved dependency of type aar into target/aar/<group>/<artifact>/<version>/.
// 2. Puts each AAR's classes.jar and libs/*.jar on the class path, in the AAR's own scope
//    (compile: compile and test class path; test: test class path only).
// 3. Runs Debian's aapt (v1) once over the app's res/ and every AAR's res/, which writes
//    target/android/resources.ap_ (the resource APK Robolectric loads) and the app's R.java.
// 4. Writes an R class for every library package with resources; its nested classes extend
//    the app's, so library code reading androidx.appcompat.R$styleable etc. gets the app's ids.
// 5. Writes com/android/tools/test_config.properties into a test resource folder.
//
// Properties (-D, else pom <properties>): android.aapt, android.frameworkRes, android.manifest,
// android.res, android.assets, android.resExcludes (groupId:artifactId patterns whose res/ is
// left out; * allowed), android.extraRPackages (more packages that get an R class),
// android.aaptExtraArgs, android.extraSourceRoots (more source folders, e.g. stubs),
// android.sourceExcludes (glob patterns of files under src/main/java left out of the build:
// the rest is copied to target/filtered-java, which stands in for src/main/java).

import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource

def prop = { String name, String dflt -> System.getProperty(name, project.properties.getProperty(name, dflt)) }
def list = { String name -> prop(name, '').split(/[,\s]+/).findAll { it } }
def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def outDir = new File(target, 'android')
def genDir = new File(target, 'generated-sources/r')
def testCfgDir = new File(target, 'generated-test-resources/android')
def manifest = new File(base, prop('android.manifest', 'src/main/AndroidManifest.xml'))
def appRes = new File(base, prop('android.res', 'src/main/res'))
def assets = new File(base, prop('android.assets', 'src/main/assets'))
def aapt = prop('android.aapt', 'aapt')
def frameworkRes = prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk')
def resExcludes = list('android.resExcludes').collect { pat -> ~('\\Q' + pat.replace('*', '\\E.*\\Q') + '\\E') }

def packageOf = { File m ->
    def hit = (m.getText('UTF-8') =~ /(?s)<manifest\b[^>]*?\bpackage\s*=\s*"([^"]+)"/)
    hit.find() ? hit.group(1) : null
}
def appPackage = packageOf(manifest)
if (!appPackage) throw new IllegalStateException("no package attribute in ${manifest}")

def unzip = { File zip, File dest ->
    def root = dest.canonicalPath + File.separator
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(root)) throw new IllegalStateException("bad entry ${e.name} in ${zip}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { ins -> out.withOutputStream { os -> os << ins } }
        }
    }
}

// aapt v1 does not know the <id name="x"/> shorthand that newer AARs use in values files.
def normalizeValues = { File resDir ->
    resDir.eachDirMatch(~/values.*/) { d ->
        d.eachFileMatch(~/.*\.xml/) { f ->
            def text = f.getText('UTF-8')
            def fixed = text.replaceAll(/<id(\s+name\s*=\s*"[^"]*")\s*(\/>|>\s*<\/id>)/, '<item type="id"$1/>')
            if (fixed != text) f.setText(fixed, 'UTF-8')
        }
    }
}

// ---- 1, 2: unpack the AARs, class path -------------------------------------------------
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'

def aars = project.artifacts.findAll { it.type == 'aar' }
def extraArtifacts = []
def libRes = []                          // res folders of the AARs, in Maven's resolution order
def libPackages = [] as LinkedHashSet    // their packages, which get an R class
aars.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}/${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        dir.mkdirs()
        unzip(a.file, dir)
        if (new File(dir, 'res').isDirectory()) normalizeValues(new File(dir, 'res'))
        stamp.text = a.id
    }
    def jars = []
    def classes = new File(dir, 'classes.jar')
    if (classes.isFile()) jars << classes
    def libs = new File(dir, 'libs')
    if (libs.isDirectory()) jars.addAll(libs.listFiles().findAll { it.name.endsWith('.jar') }.sort { it.name })
    jars.each { j ->
        def classifier = (j == classes) ? 'aar-classes' : 'aar-libs-' + j.name.replaceAll(/\.jar$/, '')
        def art = new DefaultArtifact(a.groupId, a.artifactId, a.version, a.scope, 'jar', classifier, jarHandler)
        art.file = j
        art.resolved = true
        art.dependencyTrail = a.dependencyTrail
        extraArtifacts << art
    }
    def res = new File(dir, 'res')
    def m = new File(dir, 'AndroidManifest.xml')
    def pkg = m.isFile() ? packageOf(m) : null
    def excluded = resExcludes.any { "${a.groupId}:${a.artifactId}" ==~ it }
    if (!excluded && res.isDirectory() && res.listFiles().any { it.isDirectory() && it.list().length > 0 }) {
        libRes << res
        if (pkg && pkg != appPackage) libPackages << pkg
    }
}
list('android.extraRPackages').each { if (it != appPackage) libPackages << it }

// Every later mojo (kotlin, javac, surefire) reads project.getArtifacts(), which is built
// from the resolved set: the AARs' jars go into it as jar artifacts of the AAR's scope.
def all = new LinkedHashSet(project.artifacts)
all.addAll(extraArtifacts)
project.setResolvedArtifacts(all)
log.info("android: ${aars.size()} AARs, ${extraArtifacts.size()} jars put on the class path, " +
        "${libRes.size()} res folders, ${libPackages.size()} library R packages")

// ---- 3: aapt ----------------------------------------------------------------------------
// aapt v1 aborts ("First type is not attr!") unless type 0x01 is attr or stays empty. When the
// app's public.xml moves attr elsewhere (e.g. 0x7f04, as aapt2 numbered it), every other type
// gets a type id here (one placeholder entry each, at entry 0), so that 0x01 stays empty.
outDir.mkdirs()
def pinnedTypes = [:]                    // type -> type id, from the app's <public> entries
if (appRes.isDirectory()) {
    appRes.eachDirMatch(~/values.*/) { d ->
        d.eachFileMatch(~/.*\.xml/) { f ->
            def nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getElementsByTagName('public')
            for (int i = 0; i < nodes.length; i++) {
                def id = nodes.item(i).getAttribute('id')
                if (id) pinnedTypes[nodes.item(i).getAttribute('type')] = (int) ((Long.decode(id) >> 16) & 0xff)
            }
        }
    }
}
def pinsRes = new File(outDir, 'type-pins')
pinsRes.deleteDir()
if (pinnedTypes.attr != null && pinnedTypes.attr != 1) {
    def types = ['anim', 'animator', 'array', 'bool', 'color', 'dimen', 'drawable', 'font', 'fraction',
                 'id', 'integer', 'interpolator', 'layout', 'menu', 'mipmap', 'navigation', 'plurals',
                 'raw', 'string', 'style', 'transition', 'xml'] as TreeSet
    ([appRes] + libRes).each { r -> r.eachDir { types << it.name.replaceAll(/-.*/, '') } }
    types.remove('values')
    types.removeAll(pinnedTypes.keySet())
    def used = pinnedTypes.values() as Set
    def next = 2
    def lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    types.each { t ->
        while (used.contains(next)) next++
        def id = String.format('0x7f%02x0000', next++)
        lines << "    <public-padding type=\"${t}\" name=\"zz_type_pin_${t}_\" start=\"${id}\" end=\"${id}\"/>"
    }
    lines << '</resources>'
    new File(pinsRes, 'values').mkdirs()
    new File(pinsRes, 'values/type_pins.xml').text = lines.join('\n') + '\n'
}

genDir.deleteDir()
genDir.mkdirs()
def apk = new File(outDir, 'resources.ap_')
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes, '-J', genDir.path, '-F', apk.path,
           '--output-text-symbols', outDir.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]      // first: the app's own values win
if (pinsRes.isDirectory()) cmd += ['-S', pinsRes.path]
libRes.each { cmd += ['-S', it.path] }
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += list('android.aaptExtraArgs')
new File(outDir, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
def t0 = System.currentTimeMillis()
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def output = proc.inputStream.getText('UTF-8')
def rc = proc.waitFor()
output.readLines().findAll { it.trim() }.each { rc == 0 ? log.debug(it) : log.error(it) }
if (rc != 0) throw new IllegalStateException("aapt failed (exit ${rc}); its command is in ${outDir}/aapt-command.txt")

// ---- 4: R classes ------------------------------------------------------------------------
def appR = new File(genDir, appPackage.replace('.', '/') + '/R.java')
def rText = appR.getText('UTF-8')
def rTypes = (rText =~ /public static final class (\w+) \{/).collect { it[1] }
appR.setText(rText.replaceAll(/public static final class (\w+) \{/, 'public static class $1 {'), 'UTF-8')
libPackages.each { pkg ->
    def f = new File(genDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    def body = rTypes.collect { t -> "    public static final class ${t} extends ${appPackage}.R.${t} { private ${t}() {} }" }
    f.text = (["/* Written by build/android-aars.groovy: the ids are those of ${appPackage}.R. */",
               "package ${pkg};", '', 'public final class R {', '    private R() {}'] + body + ['}']).join('\n') + '\n'
}
project.addCompileSourceRoot(genDir.path)
log.info("android: aapt wrote ${apk.name} and R classes for ${1 + libPackages.size()} packages in " +
        "${System.currentTimeMillis() - t0} ms")

// ---- 4b: source folders ----------------------------------------------------------------
list('android.extraSourceRoots').each { project.addCompileSourceRoot(new File(base, it).path) }
def javaRoot = new File(base, 'src/main/java')
def sourceExcludes = list('android.sourceExcludes').collect {
    java.nio.file.FileSystems.default.getPathMatcher('glob:' + it)
}
if (sourceExcludes) {
    def filtered = new File(target, 'filtered-java')
    filtered.deleteDir()
    def left = 0
    javaRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = javaRoot.toPath().relativize(f.toPath())
        if (sourceExcludes.any { it.matches(rel) }) { left++; return }
        def out = new File(filtered, rel.toString())
        out.parentFile.mkdirs()
        java.nio.file.Files.copy(f.toPath(), out.toPath())
    }
    project.compileSourceRoots.remove(javaRoot.path)
    project.compileSourceRoots.remove(javaRoot.canonicalPath)
    project.addCompileSourceRoot(filtered.path)
    log.info("android: ${left} source files left out (android.sourceExcludes)")
}

// ---- 5: Robolectric's build-system configuration ------------------------------------------
def cfg = new File(testCfgDir, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props.setProperty('android_resource_apk', apk.path)
props.setProperty('android_merged_manifest', manifest.path)
props.setProperty('android_custom_package', appPackage)
if (assets.isDirectory()) props.setProperty('android_merged_assets', assets.path)
cfg.withWriter('UTF-8') { props.store(it, null) }
def testRes = new Resource()
testRes.directory = testCfgDir.path
project.addTestResource(testRes)
