/*
 * Generates a random arithmetic quiz question together with four single-digit answer options. The
 * constructor calls generate, which picks one of four operations with equal chance and fills left,
 * right, operator and result. getExpression renders the question, and getOptions builds digits
 * that always include every digit of the answer. Calling generate again overwrites all fields with
 * a new question.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 四则运算生成器.
 */
public class ArithmeticQuestion {
    private int left;
    private int right;
    private char operator;
    private int result;
    private final Random random = new Random();

    public ArithmeticQuestion() {
        generate();
    }

    /**
     * 生成加法运算式.
     */
    private void generateAddition() {
        result = random.nextInt(901) + 100; // 100 到 1000
        // Splitting a sum drawn in advance keeps both operands between 0 and the result.
        left = random.nextInt(result + 1);
        right = result - left;
        operator = '+';
    }

    /**
     * 生成除法运算式.
     */
    private void generateDivision() {
        int max;
        // Looping until max is at least 2 rejects quotients above 500, so the dividend result *
        // right never exceeds 1000. For example, result 333 gives max 3 and a divisor of 2 or 3.
        do {
            result = random.nextInt(901) + 100; // 100 到 1000
            max = Math.min(1000 / result, 10);
        } while (max < 2); // 保证除数在 2 到 10 之间
        right = random.nextInt(max - 1) + 2; // 除数在 2 到 max 之间
        left = result * right;
        operator = '÷';
    }

    /**
     * 生成乘法运算式.
     */
    private void generateMultiplication() {
        left = random.nextInt(91) + 10; // 10 到 100
        // These bounds on right keep the product between 100 and 1000. For left 37, right runs
        // from 3 to 27, which gives products from 111 to 999.
        int minRight = (int) Math.ceil(100.0 / left);
        int maxRight = Math.min((int) Math.floor(1000.0 / left), 100);
        right = random.nextInt(maxRight - minRight + 1) + minRight;
        result = left * right;
        operator = '*';
    }

    /**
     * 生成减法运算式.
     */
    private void generateSubtraction() {
        result = random.nextInt(901) + 100; // 100 到 1000
        // Limiting right to 1000 - result keeps the minuend left at 1000 or below.
        right = random.nextInt(1000 - result + 1);
        left = result + right;
        operator = '-';
    }


    public void generate() {
        int type = random.nextInt(4);
        switch (type) {
            case 0:
                generateAddition(); // 生成加法运算式
                break;
            case 1:
                generateSubtraction(); // 生成减法运算式
                break;
            case 2:
                generateMultiplication(); // 生成乘法运算式
                break;
            case 3:
                generateDivision(); // 生成除法运算式
                break;
        }

    }


    public int getResult() {
        return result;
    }


    public List<Integer> getOptions() {
        // A result of at most 1000 has no more than three distinct digits, so the padding below
        // always brings the list to four before subList. For example, 505 yields {5, 0} plus two
        // random other digits, then shuffled.
        Set<Integer> resultSet = String.valueOf(result).chars().mapToObj(Character::getNumericValue).collect(Collectors.toSet());
        List<Integer> opts = new ArrayList<>(resultSet);
        List<Integer> st = IntStream.range(0, 10).filter(t -> !opts.contains(t)).boxed().collect(Collectors.toList());
        Collections.shuffle(st);
        while (opts.size() < 4 && !st.isEmpty()) {
            opts.add(st.remove(0));
        }
        Collections.shuffle(opts);
        return opts.subList(0, 4);
    }

    public String getExpression() {
        return String.format("%d %c %d = ", left, operator, right);
    }
}
