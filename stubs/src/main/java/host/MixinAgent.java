package host;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.fml.ModLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for the loaders' Mixin bootstrap (Fabric's and NeoForge's are not served): a java agent,
 * {@code -javaagent:thulium-stubs.jar=fabric} or {@code =neoforge}, that registers the mixin configs
 * named by that loader's metadata with the real sponge-mixin and applies them as classes load.
 */
public final class MixinAgent {
	/** The loader named on the command line; the stand-in client starts it. */
	public static String loader;

	public static void premain(String arguments, Instrumentation instrumentation) {
		loader = arguments == null ? "fabric" : arguments;
		System.setProperty("mixin.service", MixinService.class.getName());
		MixinBootstrap.init();
		for (String config : "fabric".equals(loader) ? FabricLoader.mixinConfigs() : ModLoader.mixinConfigs())
			Mixins.addConfiguration(config);
		MixinService.phases.accept(MixinEnvironment.Phase.INIT);
		MixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		IMixinTransformer transformer = MixinService.factory.createTransformer();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined,
					ProtectionDomain domain, byte[] bytes) {
				if (classLoader == null || name == null || name.startsWith("org/spongepowered/")
						|| name.startsWith("org/objectweb/asm/") || name.startsWith("host/"))
					return null;
				try {
					String dotted = name.replace('/', '.');
					return transformer.transformClassBytes(dotted, dotted, bytes);
				} catch (Throwable error) {
					// The JVM swallows what a transformer throws and loads the class unmixed.
					System.err.println("[Mixin] Could not transform " + name);
					error.printStackTrace();
					return null;
				}
			}
		});
	}
}
