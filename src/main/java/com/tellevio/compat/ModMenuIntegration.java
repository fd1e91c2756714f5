/*
 * Exposes the mod's config screen to Mod Menu by handing it the TelleVioConfigScreen constructor
 * as the screen factory.
 */
package com.tellevio.compat;

import com.tellevio.config.TelleVioConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Mod Menu's config entrypoint. */
public final class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return TelleVioConfigScreen::new;
	}
}
