package net.minecraft.launchwrapper;

/** Stand-in for launchwrapper's IClassTransformer (not served): rewrites a class's bytes before it is defined. */
public interface IClassTransformer {
	byte[] transform(String name, String transformedName, byte[] basicClass);
}
