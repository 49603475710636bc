package net.minecraftforge.fml.relauncher;

import java.util.Map;

/**
 * Stand-in for Forge 1.12.2's coremod type (not served): a class named by the jar manifest's
 * FMLCorePlugin, asked for the class transformers to hand to launchwrapper.
 */
public interface IFMLLoadingPlugin {
	String[] getASMTransformerClass();

	String getModContainerClass();

	String getSetupClass();

	void injectData(Map<String, Object> data);

	String getAccessTransformerClass();
}
