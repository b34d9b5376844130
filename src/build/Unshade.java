/*
 * Copies the jar named by the first argument to the path in the second, entry by entry. Each
 * .class entry passes through an ASM ClassRemapper that removes the org/jetbrains/kotlin/ prefix
 * from internal names under SHADED. Every other file entry is copied byte for byte. Directory
 * entries are left out of the output.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jdk.internal.org.objectweb.asm.ClassReader;
import jdk.internal.org.objectweb.asm.ClassWriter;
import jdk.internal.org.objectweb.asm.commons.ClassRemapper;
import jdk.internal.org.objectweb.asm.commons.Remapper;

/**
 * kotlin-parcelize-compiler on Maven Central is built for kotlin-compiler-embeddable (IntelliJ classes relocated to
 * org.jetbrains.kotlin.com.intellij), but kotlin-maven-plugin runs the plain kotlin-compiler (com.intellij).
 * This rewrites the plugin jar's references back:  java --add-exports ... Unshade.java in.jar out.jar
 */
public class Unshade {
    private static final String SHADED = "org/jetbrains/kotlin/com/intellij/";

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                // For example, org/jetbrains/kotlin/com/intellij/psi/PsiElement becomes
                // com/intellij/psi/PsiElement. Names outside SHADED are returned unchanged.
                return internalName.startsWith(SHADED) ? internalName.substring("org/jetbrains/kotlin/".length()) : internalName;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // With flags 0, frames and max stack are not recomputed and the existing ones
                    // are written back. Only names change, so they stay valid.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // A fresh entry carries only the name. The output stream then computes size and
                // CRC itself, since the old entry's sizes no longer match a remapped class.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
