/*
 * Matches merchant offers against short search expressions. parse splits an expression into text
 * terms, which may carry an enchantment level, and price comparisons; any malformed token makes
 * the whole query invalid. prepare reduces an offer to lowercase strings (registry ids, displayed
 * names, enchantment ids and names), kept together and also grouped by cost stack and by
 * enchantment. The private matches then requires every term to hit that text. A PreparedOffer is
 * described once and can be tested against a filter and many watchlist keywords without reading
 * the item stacks again.
 */
package com.tellevio.core;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * Pure text/search matcher for merchant offers.
 *
 * <pre>
 * Examples:
 *   emerald sword
 *   enchanted_golden_apple
 *   sharpness 5
 *   emerald<15
 *   emerald>20
 * </pre>
 */
public final class OfferMatcher {
    /**
     * The lazy left group splits at the first operator, and "<=" or ">=" is tried before a lone
     * "<" or ">". For "emerald<=15" this gives left "emerald", operator "<=" and right "15". For
     * "emerald=<15" the right side is "<15", which is not an integer.
     */
    private static final Pattern COMPARISON = Pattern.compile("^(.+?)(<=|>=|=|<|>)(.*)$");
    /**
     * Only unsigned digits match, so parsed levels and counts are never negative. Long digit runs
     * can still overflow int, and that is handled where they are parsed.
     */
    private static final Pattern INTEGER = Pattern.compile("^[0-9]+$");

    private OfferMatcher() {
    }

    public static Query parse(String expression) {
        // Null or blank input gives a valid query with no terms. It matches every offer, because
        // allMatch over no terms is true.
        if (expression == null || expression.isBlank()) {
            return new Query(List.of(), true);
        }
        // Lowercasing lines terms up with the lowercase text built by describe, so the search
        // ignores case.
        String[] tokens = expression.strip().toLowerCase(Locale.ROOT).split("\\s+");
        List<Term> terms = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            Matcher comparison = COMPARISON.matcher(token);
            if (comparison.matches()) {
                String left = comparison.group(1);
                String right = comparison.group(3);
                // The left group needs at least one character, so a token that starts with an
                // operator such as "<<5" splits as left "<" and is rejected here.
                if (left.isBlank() || containsOperator(left) || !INTEGER.matcher(right).matches()) {
                    return Query.invalid();
                }
                try {
                    terms.add(new PriceTerm(left, Operator.fromSymbol(comparison.group(2)), Integer.parseInt(right)));
                } catch (IllegalArgumentException invalid) {
                    return Query.invalid();
                }
                // A comparison token never takes a following number as a level, so "emerald<5 3"
                // fails on the bare "3".
                continue;
            }

            // A bare number or a stray operator that was not taken as a level invalidates
            // everything, for example "5 sharpness" or "emerald <5".
            if (containsOperator(token) || INTEGER.matcher(token).matches()) {
                return Query.invalid();
            }

            Integer level = null;
            // A number right after a text token becomes its level, and the loop index skips past
            // it. "sharpness 5" is one term with level 5, while "sharpness 5 6" is invalid.
            if (i + 1 < tokens.length && INTEGER.matcher(tokens[i + 1]).matches()) {
                try {
                    level = Integer.parseInt(tokens[++i]);
                } catch (NumberFormatException invalid) {
                    return Query.invalid();
                }
            }
            terms.add(new TextTerm(token, level));
        }
        return new Query(terms, true);
    }

    /**
     * This wrapper and the next one describe the offer again on every call; use prepare when
     * testing one offer many times.
     */
    public static boolean matches(MerchantOffer offer, String expression) {
        return prepare(offer).matches(expression);
    }

    public static boolean matchesWatchlist(MerchantOffer offer, List<String> keywords) {
        return prepare(offer).matchesWatchlist(keywords);
    }

    public static PreparedOffer prepare(MerchantOffer offer) {
        Objects.requireNonNull(offer, "offer");
        return new PreparedOffer(describe(offer));
    }

    /**
     * valid=false is separate from having no terms: an invalid query matches no offer, while a
     * valid empty one matches every offer. The constructor copies the terms into an immutable
     * list.
     */
    public record Query(List<Term> terms, boolean valid) {
        public Query { terms = List.copyOf(terms); }
        private static Query invalid() { return new Query(List.of(), false); }
        /**
         * Reports false for an invalid query even though its term list is empty.
         */
        public boolean isEmpty() { return valid && terms.isEmpty(); }
    }

    public sealed interface Term permits TextTerm, PriceTerm {
    }

    public record TextTerm(String text, Integer level) implements Term {
        public TextTerm {
            Objects.requireNonNull(text, "text");
            if (text.isBlank() || level != null && level < 0) throw new IllegalArgumentException("Invalid text term");
        }
    }

    public record PriceTerm(String item, Operator operator, int count) implements Term {
        public PriceTerm {
            Objects.requireNonNull(item, "item");
            Objects.requireNonNull(operator, "operator");
            if (item.isBlank() || count < 0) throw new IllegalArgumentException("Invalid price term");
        }
    }

    public enum Operator {
        LT("<"), LE("<="), EQ("="), GE(">="), GT(">");

        private final String symbol;
        Operator(String symbol) { this.symbol = symbol; }
        /**
         * actual is the number read from the offer and expected is the query's. For "emerald<15",
         * an offer costing 12 emeralds passes because 12 < 15.
         */
        public boolean test(int actual, int expected) {
            return switch (this) {
                case LT -> actual < expected;
                case LE -> actual <= expected;
                case EQ -> actual == expected;
                case GE -> actual >= expected;
                case GT -> actual > expected;
            };
        }
        private static Operator fromSymbol(String value) {
            for (Operator operator : values()) if (operator.symbol.equals(value)) return operator;
            throw new IllegalArgumentException("Unknown operator: " + value);
        }
    }

    public static final class PreparedOffer {
        private final OfferText text;

        private PreparedOffer(OfferText text) {
            this.text = text;
        }

        /**
         * The expression is parsed again on each call.
         */
        public boolean matches(String expression) {
            return OfferMatcher.matches(text, parse(expression));
        }

        public boolean matchesWatchlist(List<String> keywords) {
            // A null or empty watchlist never matches. Null and blank keywords are skipped, and a
            // keyword that parses as invalid matches nothing. One matching keyword is enough.
            if (keywords == null || keywords.isEmpty()) {
                return false;
            }
            return keywords.stream()
                    .filter(Objects::nonNull)
                    .filter(keyword -> !keyword.isBlank())
                    .anyMatch(keyword -> OfferMatcher.matches(text, parse(keyword)));
        }
    }

    private static boolean matches(OfferText offer, Query query) {
        // All terms must hit, so space-separated words combine with AND.
        if (!query.valid()) return false;
        return query.terms().stream().allMatch(term -> switch (term) {
            case TextTerm text -> matchesText(offer, text);
            case PriceTerm price -> matchesPrice(offer, price);
        });
    }

    private static boolean matchesText(OfferText offer, TextTerm term) {
        // Without a level, the term is a substring search over all text, including the result and
        // the enchantments. With a level, only an enchantment of exactly that level whose id or
        // name contains the text counts. So "sharpness 5" matches Sharpness V but not Sharpness
        // IV.
        if (term.level() == null) {
            return offer.allText().stream().anyMatch(text -> text.contains(term.text()));
        }
        return offer.enchantments().stream().anyMatch(enchantment ->
                enchantment.level() == term.level()
                        && enchantment.text().stream().anyMatch(text -> text.contains(term.text())));
    }

    private static boolean matchesPrice(OfferText offer, PriceTerm term) {
        // The item text and the count test must hold for the same cost stack, and the result stack
        // is never a cost. "emerald>20" fails for an offer whose only emerald cost is 12, even if
        // the result is emeralds.
        return offer.costs().stream().anyMatch(cost ->
                cost.text().stream().anyMatch(text -> text.contains(term.item()))
                        && term.operator().test(cost.count(), term.count()));
    }

    /**
     * Text is gathered in the order result, first cost, second cost. Only the two costs go into
     * costs, and enchantments come from all three stacks.
     */
    private static OfferText describe(MerchantOffer offer) {
        List<String> allText = new ArrayList<>();
        List<CostText> costs = new ArrayList<>(2);
        List<EnchantmentText> enchantments = new ArrayList<>();
        addStackText(offer.getResult(), allText);
        addEnchantments(offer.getResult(), allText, enchantments);
        addCost(offer.getCostA(), allText, costs);
        addEnchantments(offer.getCostA(), allText, enchantments);
        addCost(offer.getCostB(), allText, costs);
        addEnchantments(offer.getCostB(), allText, enchantments);
        return new OfferText(List.copyOf(allText), List.copyOf(costs), List.copyOf(enchantments));
    }

    private static void addCost(ItemStack stack, List<String> allText, List<CostText> costs) {
        // An empty stack, such as a missing second cost, adds nothing, so costs holds zero to two
        // entries.
        if (stack.isEmpty()) return;
        List<String> text = new ArrayList<>(2);
        addStackText(stack, text);
        allText.addAll(text);
        costs.add(new CostText(List.copyOf(text), stack.getCount()));
    }

    private static void addStackText(ItemStack stack, List<String> destination) {
        if (stack.isEmpty()) return;
        // Each stack adds two strings: its namespaced registry id, such as "minecraft:emerald",
        // and its displayed name. A term like "minecraft" therefore matches any stack from that
        // namespace.
        destination.add(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().toLowerCase(Locale.ROOT));
        destination.add(stack.getHoverName().getString().toLowerCase(Locale.ROOT));
    }

    private static void addEnchantments(ItemStack stack, List<String> allText, List<EnchantmentText> enchantments) {
        // Both applied enchantments and stored ones, as on enchanted books, are searchable.
        addEnchantments(stack.get(DataComponents.ENCHANTMENTS), allText, enchantments);
        addEnchantments(stack.get(DataComponents.STORED_ENCHANTMENTS), allText, enchantments);
    }

    private static void addEnchantments(
            ItemEnchantments values,
            List<String> allText,
            List<EnchantmentText> enchantments
    ) {
        // A stack without the component yields null here and adds nothing.
        if (values == null || values.isEmpty()) return;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : values.entrySet()) {
            Holder<Enchantment> enchantment = entry.getKey();
            List<String> text = new ArrayList<>(2);
            // The id is added only when the holder has a registry key. The full name that follows
            // comes from Enchantment.getFullname, which can include the level numeral.
            enchantment.unwrapKey().ifPresent(key -> text.add(key.identifier().toString().toLowerCase(Locale.ROOT)));
            text.add(Enchantment.getFullname(enchantment, entry.getIntValue()).getString()
                    .toLowerCase(Locale.ROOT));
            allText.addAll(text);
            enchantments.add(new EnchantmentText(List.copyOf(text), entry.getIntValue()));
        }
    }

    /**
     * These are the characters COMPARISON can use as operators.
     */
    private static boolean containsOperator(String token) {
        return token.indexOf('<') >= 0 || token.indexOf('>') >= 0 || token.indexOf('=') >= 0;
    }

    /**
     * Text stays lowercase; allText is the union of the cost, enchantment and result strings.
     */
    private record OfferText(
            List<String> allText,
            List<CostText> costs,
            List<EnchantmentText> enchantments
    ) {
    }

    private record CostText(List<String> text, int count) {
    }

    private record EnchantmentText(List<String> text, int level) {
    }
}
