/*
 * Checks PriceFormulaEvaluator. A formula is parsed from tokens and evaluated against the current
 * price to a whole number. A bad formula is refused at parse time with an IllegalArgumentException
 * whose message gives the reason.
 */
package net.garbemex.wallsofwheat.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PriceFormulaEvaluatorTest {
    private static int eval(String formula, int current) {
        // Tokens are split on single spaces, so each must be separated by exactly one.
        return PriceFormulaEvaluator.parse(formula.split(" ")).evaluate(current);
    }

    private static String refusal(String formula) {
        return assertThrows(IllegalArgumentException.class, () -> PriceFormulaEvaluator.parse(formula.split(" "))).getMessage();
    }

    @Test
    void precedenceParenthesesAndLeftAssociativePowers() {
        assertEquals(16, eval("current + 2 * 3", 10));
        assertEquals(36, eval("( current + 2 ) * 3", 10));
        // Left to right, (2^3)^2 is 64; right-associative would give 2^9, which is 512.
        assertEquals(64, eval("2 ^ 3 ^ 2", 1));
    }

    @Test
    void logarithmsAndE() {
        assertEquals(1, eval("ln ( e )", 5));
        assertEquals(2, eval("log 100", 5));
        // 10 times e is about 27.18, which comes back as 27; log is base 10, since log 100 gives
        // 2.
        assertEquals(27, eval("current * e", 10));
    }

    @Test
    void leadingOperatorAppliesToCurrentPrice() {
        PriceFormulaEvaluator formula = PriceFormulaEvaluator.parse("* 3".split(" "));
        assertEquals(30, formula.evaluate(10));
        assertEquals("current * 3", formula.serialize());
    }

    @Test
    void badFormulasAreRefusedWithTheirReason() {
        assertEquals("Invalid token: x", refusal("current * x"));
        assertEquals("Numbers must be between 0 and 999", refusal("current + 1000"));
        assertEquals("Maximum of 10 operators allowed", refusal("current + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1"));
    }

    @Test
    void resultIsClampedToAtLeastOne() {
        // 10 - 100 is -90, raised to 1.
        assertEquals(1, eval("current - 100", 10));
    }
}
