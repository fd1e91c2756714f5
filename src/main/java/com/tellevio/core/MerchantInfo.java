/*
 * Builds the two header lines of the trade panel from a trader entity and, optionally, its cached
 * offer snapshot. of() picks the data source: wandering traders and other entities get only their
 * name with zero level and XP, while villagers get a village-type subtitle and level progress from
 * the snapshot when given, else from the entity. headerLine and levelLine then turn the record's
 * fields into styled text, and levelLine yields nothing when the level is zero or below.
 */
package com.tellevio.core;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;

/**
 * Trader identity + villager level for the panel header and level line: the
 * name line ("Villager · Plains") above the level banner ("Novice  45/100 XP").
 */
public record MerchantInfo(Component title, Component subtitle, int level, int xp, int xpInLevel, int xpForLevel) {

    public static MerchantInfo of(Entity entity, OfferSnapshot snapshot) {
        if (entity instanceof WanderingTrader) {
            // Zero level makes levelLine empty, and the empty subtitle drops the separator from
            // headerLine.
            return new MerchantInfo(entity.getName(), Component.empty(), 0, 0, 0, 0);
        }
        if (entity instanceof Villager villager) {
            VillagerData data = villager.getVillagerData();
            Component title = entity.getName();
            Component subtitle = villageTypeName(data);
            // Prefer the snapshot's level when it reports progress, else the entity's own.
            int level = snapshot != null && snapshot.showProgress() ? snapshot.villagerLevel() : data.level();
            int xp = snapshot != null ? snapshot.villagerXp() : villager.getVillagerXp();
            // Progress is relative to the current level's band. Example: min 10, max 70, xp 45
            // gives 35/60 XP.
            int minForLevel = VillagerData.getMinXpPerLevel(level);
            int maxForLevel = VillagerData.getMaxXpPerLevel(level);
            // At a level that cannot rise both values are 0, so levelLine shows the level name
            // without an XP part.
            boolean canLevelUp = VillagerData.canLevelUp(level);
            // Math.max keeps the counts at 0 when xp sits below the level's minimum.
            int xpInLevel = canLevelUp ? Math.max(0, xp - minForLevel) : 0;
            int xpForLevel = canLevelUp ? Math.max(0, maxForLevel - minForLevel) : 0;
            return new MerchantInfo(title, subtitle, level, xp, xpInLevel, xpForLevel);
        }
        return new MerchantInfo(entity.getName(), Component.empty(), 0, 0, 0, 0);
    }

    private static Component villageTypeName(VillagerData data) {
        // A type without a registry key is treated as plains.
        String path = data.type().unwrapKey()
                .map(key -> key.identifier().getPath())
                .orElse("plains");
        // Without a translation the path is shown prettified, e.g. snowy_taiga becomes Snowy
        // taiga.
        return Component.translatableWithFallback("offersplus.village_type." + path, prettify(path));
    }

    public Component levelName() {
        // Only levels 1 to 5 have a merchant.level key; any other value gives empty text.
        if (level >= 1 && level <= 5) {
            return Component.translatable("merchant.level." + level);
        }
        return Component.empty();
    }

    /** Line 1: the trader's name, with the village type tucked after a dot. */
    public Component headerLine() {
        MutableComponent line = title.copy().withStyle(ChatFormatting.WHITE);
        // The separator and subtitle are appended only when the subtitle renders to a non-empty
        // string.
        if (!subtitle.getString().isEmpty()) {
            line.append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY));
            line.append(subtitle.copy().withStyle(ChatFormatting.GRAY));
        }
        return line;
    }

    /** Line 2: "Novice  45/100 XP" — empty for non-villagers, no XP part at max level. */
    public Component levelLine() {
        if (level <= 0) {
            return Component.empty();
        }
        MutableComponent line = levelName().copy().withStyle(ChatFormatting.YELLOW);
        if (xpForLevel > 0) {
            line.append(Component.literal("  " + xpInLevel + "/" + xpForLevel + " XP").withStyle(ChatFormatting.GRAY));
        }
        return line;
    }

    private static String prettify(String path) {
        String spaced = path.replace('_', ' ');
        // Only the first character is uppercased; an empty path comes back unchanged.
        return spaced.isEmpty() ? spaced : Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }
}
