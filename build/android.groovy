// The Android build steps that Maven has no served plugin for: each AAR's classes.jar goes on the class paths, the
// app's res and the AARs' res are compiled by aapt into R classes and a resource APK, and Robolectric is told where
// they are (com/android/tools/test_config.properties).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def framework = '/usr/share/android-framework-res/framework-res.apk'
def ownR = ['com.ixmenia.cyc', 'br.com.lordatro.multistatelayout', 'com.seltalio.dropdownview']

// aapt 10 reads API 29 resources: library res newer than that is rewritten or left out.
def rewrite = { File res ->
    res.eachDir { dir ->
        def v = (dir.name =~ /-v(\d+)/)
        if (v.find() && (v.group(1) as int) >= 30) { dir.deleteDir(); return }
        dir.eachFileMatch(~/.*\.xml/) { f ->
            def s = f.getText('UTF-8')
            if (dir.name.startsWith('values')) {
                s = s.replaceAll(/<id name=("[^"]*")\s*\/>/, '<item type="id" name=$1/>')
                s = s.replaceAll(/<dimen name=("[^"]*")>(-?[\d.]+%)<\/dimen>/, '<item type="dimen" format="fraction" name=$1>$2</item>')
                s = s.replaceAll(/<attr [^>]*name="android:[^>]*>/) { it.replaceAll(/\s+format="[^"]*"/, '') }
            } else {
                s = s.replace('="@id/', '="@+id/')
            }
            f.write(s, 'UTF-8')
        }
    }
}

def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        def zip = new ZipFile(a.file)
        zip.entries().findAll { !it.directory && (it.name =~ /^(res\/|classes\.jar|AndroidManifest\.xml|R\.txt)/) }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << zip.getInputStream(e) }
        }
        zip.close()
        if (new File(dir, 'res').exists()) rewrite(new File(dir, 'res'))
    }
    def jar = new File(dir, 'classes.jar')
    if (!jar.exists()) { dir.mkdirs(); new java.util.zip.ZipOutputStream(new FileOutputStream(jar)).close() }
    a.file = jar
    a.artifactHandler = handler
    if (new File(dir, 'res').exists()) resDirs << new File(dir, 'res')
    def rTxt = new File(dir, 'R.txt')
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    if (rTxt.exists() && rTxt.length() > 0 && !(pkg in ownR) && !(pkg in packages)) packages << pkg
}

def gen = new File(target, 'generated-sources/r')
gen.deleteDir()
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest.path,
           '-I', framework, '-J', gen.path, '-F', apk.path]
def appRes = new File(base, 'src/main/res')
if (appRes.exists()) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
if (packages) cmd += ['--extra-packages', packages.join(':')]
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=com.ixmenia.cyc\n"
