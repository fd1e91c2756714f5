/*
 * Checks the filter query parser: case and surrounding spaces are ignored, price comparisons are
 * read, and text terms take an optional level. It also checks blank input and a set of malformed
 * queries.
 */
package com.tellevio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class OfferMatcherTest {
    @Test
    void parseReadsComparisonsAndLevelsAndRejectsMalformedTokens() {
        // Emerald<=15 becomes an LE price term on emerald. SWORD becomes a text term with no
        // level. "sharpness 5" becomes one term with level 5.
        assertEquals(List.of(new OfferMatcher.PriceTerm("emerald", OfferMatcher.Operator.LE, 15),
                        new OfferMatcher.TextTerm("sword", null), new OfferMatcher.TextTerm("sharpness", 5)),
                OfferMatcher.parse("  Emerald<=15 SWORD sharpness 5 ").terms());
        assertEquals(OfferMatcher.Operator.GE, ((OfferMatcher.PriceTerm) OfferMatcher.parse("book>=2").terms().get(0)).operator());
        assertTrue(OfferMatcher.parse("   ").isEmpty());
        for (String invalid : List.of("<5", "emerald<", "emerald<x", ">=5", "5", "sword 5 5", "emerald<99999999999",
                "sharpness 99999999999", "paper =")) {
            OfferMatcher.Query query = OfferMatcher.parse(invalid);
            // Malformed input gives a query that is neither valid nor empty, which keeps a bad
            // query apart from a blank one.
            assertFalse(query.valid() || query.isEmpty(), invalid);
        }
    }
}
