/*
 * Rewrites two client classes as they are loaded. In the Locale class, static
 * String.format(String, Object[]) calls inside methods of that same descriptor are pointed at
 * LegacyFormats.format. In Forge's KeyBindingMap, List.addAll(Collection) calls within lookupAll
 * become static LegacyCopies.append calls. Both patches parse the class into a tree and edit call
 * instructions in place. They emit new bytes only when exactly one call matched, and otherwise
 * return the input untouched.
 */
package net.mcreator.thulium.legacy;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class LocaleTransformer implements IClassTransformer {
    public byte[] transform(String name, String transformed, byte[] bytes) {
        if (bytes == null) return bytes;
        if ("net.minecraftforge.client.settings.KeyBindingMap"
                .equals(transformed)) return patchKeys(bytes);
        if (!"net.minecraft.client.resources.Locale".equals(transformed))
            return bytes;
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        int changed = 0;
        for (MethodNode method : node.methods) {
            // Only methods shaped like format(String, Object[]) are scanned, so a String.format
            // call elsewhere in Locale is neither changed nor counted.
            if (!method.desc.equals(
                "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/String;")) {
                continue;
            }
            // Redirect the static String.format call to LegacyFormats.format
            for (AbstractInsnNode insn = method.instructions.getFirst();
                    insn != null; insn = insn.getNext()) {
                if (insn instanceof MethodInsnNode) {
                    MethodInsnNode call = (MethodInsnNode) insn;
                    // LegacyFormats.format has the same descriptor, so only the owner changes.
                    if (call.getOpcode() == Opcodes.INVOKESTATIC
                            && call.owner.equals("java/lang/String")
                            && call.name.equals("format")
                            && call.desc.equals(
                        "(Ljava/lang/String;[Ljava/lang/Object;)"
                                + "Ljava/lang/String;")) {
                        call.owner =
                            "net/mcreator/thulium/legacy/LegacyFormats";
                        call.name = "format";
                        changed++;
                    }
                }
            }
        }
        // Zero or several matches mean the method does not have the expected shape, so the whole
        // class is left as loaded rather than partly redirected.
        if (changed != 1) {
            System.err.println(
                "[Thulium] Locale formatter differs; keeping original bytecode.");
            return bytes;
        }
        System.out.println("[Thulium] Applied literal formatting fast path.");
        // ClassWriter(0) recomputes neither max stack nor frames; the values read from the class
        // stay valid because the redirected call takes and returns the same types.
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return writer.toByteArray();
    }

    private byte[] patchKeys(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        int changed = 0;
        for (MethodNode method : node.methods) {
            if (!method.name.equals("lookupAll")) continue;
            // Turn list.addAll(collection) into a static LegacyCopies.append(list, collection)
            for (AbstractInsnNode insn = method.instructions.getFirst();
                    insn != null; insn = insn.getNext()) {
                if (insn instanceof MethodInsnNode) {
                    MethodInsnNode call = (MethodInsnNode) insn;
                    if (call.owner.equals("java/util/List")
                            && call.name.equals("addAll")
                            && call.desc.equals("(Ljava/util/Collection;)Z")) {
                        // The interface call already has the list and the collection on the stack
                        // and leaves a boolean, exactly what append's static descriptor (List,
                        // Collection)Z consumes and returns, so no operands move; itf is cleared
                        // because LegacyCopies is a class.
                        call.setOpcode(Opcodes.INVOKESTATIC);
                        call.owner =
                            "net/mcreator/thulium/legacy/LegacyCopies";
                        call.name = "append";
                        call.desc =
                            "(Ljava/util/List;Ljava/util/Collection;)Z";
                        call.itf = false;
                        changed++;
                    }
                }
            }
        }
        // Unlike the Locale patch, a mismatch here prints nothing and returns the original bytes.
        if (changed != 1) return bytes;
        System.out.println("[Thulium] Applied small key lookup copies.");
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return writer.toByteArray();
    }
}
