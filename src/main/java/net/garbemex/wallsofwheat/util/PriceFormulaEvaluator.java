/*
 * Turns a price formula, given as separate tokens, into a token list and computes a new price from
 * a current price. parse classifies tokens and checks number ranges and the operator limit.
 * evaluate converts the stored infix tokens to postfix with a shunting-yard pass, then runs them
 * on a stack of doubles. serialize and deserialize store the tokens as one space-joined string.
 * parse checks no structure, so a formula such as current + parses fine and only fails in
 * evaluate.
 */
package net.garbemex.wallsofwheat.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A simple calculator that parses and evaluates price formulas
 * Supports: integers (0-999), 'current', operators (+, -, *, /, ^, log, ln), the constant e, parentheses
 * Maximum 10 operators total
 */
public class PriceFormulaEvaluator {

    /**
     * type decides how each stage treats a token; value keeps the original text, which serialize
     * writes back and evaluatePostfix parses for numbers.
     */
    public static class Token {
        public enum Type {
            NUMBER, VARIABLE, OPERATOR, LEFT_PAREN, RIGHT_PAREN
        }

        public final Type type;
        public final String value;

        public Token(Type type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    private final List<Token> tokens;

    public PriceFormulaEvaluator(List<Token> tokens) {
        this.tokens = tokens;
    }

    /**
     * Each array element must already be exactly one token; e is classified as an operator even
     * though evaluation treats it as a constant.
     */
    public static PriceFormulaEvaluator parse(String[] args) throws IllegalArgumentException {
        List<Token> tokens = new ArrayList<>();

        // First pass: extract tokens
        for (String arg : args) {
            if (arg.equals("(")) {
                tokens.add(new Token(Token.Type.LEFT_PAREN, arg));
            } else if (arg.equals(")")) {
                tokens.add(new Token(Token.Type.RIGHT_PAREN, arg));
            } else if (arg.equals("current")) {
                tokens.add(new Token(Token.Type.VARIABLE, arg));
            } else if (isOperator(arg)) {
                tokens.add(new Token(Token.Type.OPERATOR, arg));
            } else {
                // Try to parse as number
                try {
                    int value = Integer.parseInt(arg);
                    // Only whole numbers from 0 to 999 inclusive are accepted; a lone minus sign
                    // is the subtraction operator, so a negative amount can be written as 0 - 5.
                    if (value < 0 || value > 999) {
                        throw new IllegalArgumentException("Numbers must be between 0 and 999");
                    }
                    tokens.add(new Token(Token.Type.NUMBER, arg));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid token: " + arg);
                }
            }
        }

        // Auto-inject "current" at the beginning if needed
        if (!tokens.isEmpty() && tokens.get(0).type == Token.Type.OPERATOR) {
            // A formula that starts with a binary operator acts on the current price: the tokens *
            // 2 become current * 2, so a current price of 30 gives 60. ln, log and e already stand
            // on their own, so ln current is left unchanged.
            String firstOp = tokens.get(0).value;
            // Special cases for unary operators
            if (firstOp.equals("ln") || firstOp.equals("log") || firstOp.equals("e")) {
                // These need no left operand, so no need for current
            } else {
                tokens.add(0, new Token(Token.Type.VARIABLE, "current"));
            }
        }

        // Count operators (max 10 total)
        long operatorCount = tokens.stream()
                .filter(t -> t.type == Token.Type.OPERATOR)
                .count();

        if (operatorCount > 10) {
            throw new IllegalArgumentException("Maximum of 10 operators allowed");
        }

        return new PriceFormulaEvaluator(tokens);
    }

    private static boolean isOperator(String str) {
        return str.equals("+") || str.equals("-") || str.equals("*") || str.equals("/") ||
               str.equals("^") || str.equals("log") || str.equals("ln") || str.equals("e");
    }

    /**
     * Evaluates the formula with the given current price
     */
    public int evaluate(int currentPrice) {
        // Convert infix to postfix (Reverse Polish Notation)
        List<Token> postfix = infixToPostfix(tokens, currentPrice);

        // Evaluate postfix expression, keeping the result within 1..Integer.MAX_VALUE
        return (int) Math.min(Integer.MAX_VALUE, Math.max(1, Math.round(evaluatePostfix(postfix))));
    }

    /**
     * Shunting-yard conversion with current replaced by the price. Operators of equal precedence
     * pop each other, so every binary operator, ^ included, is left-associative: 2 ^ 3 ^ 2 becomes
     * 2 3 ^ 2 ^, which is 64.
     */
    private List<Token> infixToPostfix(List<Token> infix, int currentPrice) {
        List<Token> postfix = new ArrayList<>();
        Stack<Token> operatorStack = new Stack<>();

        for (Token token : infix) {
            switch (token.type) {
                case NUMBER:
                    postfix.add(token);
                    break;

                case VARIABLE:
                    // Convert 'current' to actual number
                    postfix.add(new Token(Token.Type.NUMBER, String.valueOf(currentPrice)));
                    break;

                // Precedence-4 tokens push without popping anything, but a later lower-precedence
                // operator pops them: ln current + 1 yields current ln 1 +, meaning ln(current) +
                // 1, while 2 * ln 5 yields 2 5 ln *.
                case OPERATOR:
                    // ln, log and e come before their operand or stand alone, so they pop nothing
                    while (getPrecedence(token.value) < 4 && !operatorStack.isEmpty() &&
                           operatorStack.peek().type == Token.Type.OPERATOR &&
                           getPrecedence(operatorStack.peek().value) >= getPrecedence(token.value)) {
                        postfix.add(operatorStack.pop());
                    }
                    operatorStack.push(token);
                    break;

                case LEFT_PAREN:
                    operatorStack.push(token);
                    break;

                case RIGHT_PAREN:
                    while (!operatorStack.isEmpty() &&
                           operatorStack.peek().type != Token.Type.LEFT_PAREN) {
                        postfix.add(operatorStack.pop());
                    }
                    if (!operatorStack.isEmpty()) {
                        operatorStack.pop(); // Remove the left parenthesis
                    }
                    break;
            }
        }

        // Leftover operators are flushed in stack order; an unmatched left parenthesis also lands
        // in the output, where evaluatePostfix skips it because it is neither a number nor an
        // operator.
        while (!operatorStack.isEmpty()) {
            postfix.add(operatorStack.pop());
        }

        return postfix;
    }

    /**
     * Each operator takes its operands from the top of the stack. evaluate then rounds the result
     * and clamps it to 1..Integer.MAX_VALUE, so 0.4 becomes 1, NaN (which rounds to 0) becomes 1,
     * and 5e12 becomes Integer.MAX_VALUE.
     */
    private double evaluatePostfix(List<Token> postfix) {
        Stack<Double> stack = new Stack<>();

        for (Token token : postfix) {
            if (token.type == Token.Type.NUMBER) {
                stack.push(Double.parseDouble(token.value));
            } else if (token.type == Token.Type.OPERATOR) {
                String op = token.value;

                // Special handling for the constant and unary operators
                if (op.equals("e")) {
                    stack.push(Math.E);
                    continue;
                }

                if (op.equals("ln")) {
                    if (stack.isEmpty()) throw new IllegalArgumentException("Invalid expression");
                    double a = stack.pop();
                    // ln of 0 gives negative infinity and ln of a negative number gives NaN;
                    // neither throws here, and evaluate turns both into 1.
                    stack.push(Math.log(a));
                    continue;
                }

                if (op.equals("log")) {
                    if (stack.isEmpty()) throw new IllegalArgumentException("Invalid expression");
                    double a = stack.pop();
                    stack.push(Math.log10(a));
                    continue;
                }

                // Binary operators
                if (stack.size() < 2) throw new IllegalArgumentException("Invalid expression");

                // b is popped first because it is the right operand: 10 2 - gives 10 - 2 = 8.
                double b = stack.pop();
                double a = stack.pop();

                switch (op) {
                    case "+":
                        stack.push(a + b);
                        break;
                    case "-":
                        stack.push(a - b);
                        break;
                    case "*":
                        stack.push(a * b);
                        break;
                    case "/":
                        if (b == 0) throw new IllegalArgumentException("Division by zero");
                        stack.push(a / b);
                        break;
                    case "^":
                        stack.push(Math.pow(a, b));
                        break;
                }
            }
        }

        // Leftover values mean operands with no operator between them, as in 2 3, and are rejected
        // here.
        if (stack.size() != 1) {
            throw new IllegalArgumentException("Invalid expression");
        }

        return stack.pop();
    }

    private int getPrecedence(String operator) {
        switch (operator) {
            case "+":
            case "-":
                return 1;
            case "*":
            case "/":
                return 2;
            case "^":
                return 3;
            case "log":
            case "ln":
            case "e":
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Serializes formula to string format for storage
     */
    public String serialize() {
        // Joins token values with single spaces to match the split in deserialize; an injected
        // current is written out, so * 2 is stored as current * 2.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tokens.size(); i++) {
            if (i > 0) sb.append(" ");
            sb.append(tokens.get(i).value);
        }
        return sb.toString();
    }

    /**
     * Deserializes formula from string format
     */
    public static PriceFormulaEvaluator deserialize(String formula) {
        if (formula == null || formula.isEmpty()) {
            return getDefaultFormula();
        }

        try {
            // Two spaces in a row yield an empty token, which parse rejects, so the default is
            // used. Only parse errors fall back; a formula that parses but is malformed, such as
            // current +, is returned and fails later in evaluate.
            String[] args = formula.split(" ");
            return parse(args);
        } catch (Exception e) {
            // Fall back to default formula
            return getDefaultFormula();
        }
    }

    /**
     * Gets the default price formula (current * 2)
     */
    public static PriceFormulaEvaluator getDefaultFormula() {
        // Built directly rather than through parse; a current price of 50 evaluates to 100.
        List<Token> tokens = new ArrayList<>();
        tokens.add(new Token(Token.Type.VARIABLE, "current"));
        tokens.add(new Token(Token.Type.OPERATOR, "*"));
        tokens.add(new Token(Token.Type.NUMBER, "2"));
        return new PriceFormulaEvaluator(tokens);
    }
}
