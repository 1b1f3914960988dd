/*
 * The host's part (Robolectric stands in for the device): a device lists the classes of the APK's
 * dex files, where ARouter.init finds its generated route tables. Robolectric has no dex, so here
 * every DexFile lists the classes on the class path. Registered in src/test/resources/robolectric.properties.
 */
package host;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Implements(value = DexFile.class, isInAndroidSdk = false)
public class ShadowDexFile {
    private static String[] names;

    /**
     * Ignores the cookie, unlike DexFile, whose list covers only the dex file that the cookie
     * refers to. Every call returns the same class-path list, built once and cached in names.
     */
    @Implementation
    protected static String[] getClassNameList(Object cookie) {
        return classNames();
    }

    private static synchronized String[] classNames() {
        if (names == null) {
            List<String> out = new ArrayList<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                File f = new File(entry);
                if (f.isDirectory()) {
                    Path root = f.toPath();
                    try (Stream<Path> s = Files.walk(root)) {
                        s.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> out.add(toName(root.relativize(p).toString().replace(File.separatorChar, '/'))));
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                } else if (f.isFile() && entry.endsWith(".jar")) {
                    try (ZipFile zip = new ZipFile(f)) {
                        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            if (n.endsWith(".class")) {
                                out.add(toName(n));
                            }
                        }
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            names = out.toArray(new String[0]);
        }
        return names;
    }

    private static String toName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
