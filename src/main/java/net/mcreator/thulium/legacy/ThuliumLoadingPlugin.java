package net.mcreator.thulium.legacy;

import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * Forge 1.12.2 coremod, named by the jar manifest's FMLCorePlugin: hands LocaleTransformer to
 * launchwrapper. The jar also holds ThuliumLegacy (FMLCorePluginContainsFMLMod).
 */
public final class ThuliumLoadingPlugin implements IFMLLoadingPlugin {
    @Override
    public String[] getASMTransformerClass() {
        return new String[] { "net.mcreator.thulium.legacy.LocaleTransformer" };
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {}

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
