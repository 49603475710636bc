package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for launchwrapper's LaunchClassLoader (not served): defines the game's and the mods'
 * classes itself, each passed through the registered transformers in order; the JDK, libraries,
 * launchwrapper and FML come from the parent.
 */
public class LaunchClassLoader extends URLClassLoader {
	/**
	 * This list is fixed, unlike launchwrapper's addClassLoaderExclusion list; "org." and "com."
	 * send every such package to the parent.
	 */
	private static final String[] PARENT_FIRST = { "java", "jdk.", "sun.", "org.", "com.", "net.minecraft.launchwrapper.", "net.minecraftforge.fml." };
	private final List<IClassTransformer> transformers = new ArrayList<>();

	public LaunchClassLoader(URL[] sources) {
		super(sources, LaunchClassLoader.class.getClassLoader());
	}

	public void registerTransformer(String name) throws ReflectiveOperationException {
		transformers.add((IClassTransformer) loadClass(name).getConstructor().newInstance());
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		for (String prefix : PARENT_FIRST)
			if (name.startsWith(prefix))
				return super.loadClass(name, resolve);
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null)
				return loaded;
			byte[] bytes;
			try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
				if (in == null)
					throw new ClassNotFoundException(name);
				bytes = in.readAllBytes();
			} catch (IOException exception) {
				throw new ClassNotFoundException(name, exception);
			}
			for (IClassTransformer transformer : transformers)
				bytes = transformer.transform(name, name, bytes);
			return defineClass(name, bytes, 0, bytes.length);
		}
	}
}
