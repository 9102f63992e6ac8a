/*
 * Polynomial arithmetic over a GaloisField. The constructor normalises the coefficient array so it
 * has no leading zero unless it is the single zero coefficient, and each operation builds its
 * result as a new, normalised Polynomial.
 */
package math;

import java.util.Arrays;

import codec.GaloisField;

// Polynomial over a GaloisField, coefficients from the highest degree down
public final class Polynomial {

    public final GaloisField field;
    public final int[] coefficients;

    public Polynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        int first = 0;
        // Strips leading zeros but keeps at least one entry: {0, 0, 3, 1} becomes {3, 1} of degree
        // 1, and {0, 0} becomes {0}.
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        this.coefficients = Arrays.copyOfRange(coefficients, first, coefficients.length);
    }

    public int degree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // Valid because normalisation leaves a zero leading term only for the zero polynomial.
        return coefficients[0] == 0;
    }

    public int getCoefficient(int degree) {
        // Degree counts from the end of the array: for {3, 1}, getCoefficient(0) is 1 and
        // getCoefficient(1) is 3.
        return coefficients[coefficients.length - 1 - degree];
    }

    public int evaluateAt(int a) {
        // Horner's rule with XOR as addition: for {3, 1} at a, the result is 3·a ^ 1.
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            result = field.multiply(a, result) ^ coefficients[i];
        }
        return result;
    }

    /**
     * Coefficient-wise XOR serves as both addition and subtraction. The shorter array is aligned
     * to the low-degree end, so {1, 2, 3} with {5, 6} gives {1, 2^5, 3^6} = {1, 7, 5}, and any
     * cancelled leading terms are trimmed by the constructor.
     */
    public Polynomial addOrSubtract(Polynomial other) {
        int[] small = coefficients;
        int[] large = other.coefficients;
        if (small.length > large.length) {
            small = other.coefficients;
            large = coefficients;
        }
        // Cloned so that neither operand's array is changed.
        int[] sum = large.clone();
        int offset = large.length - small.length;
        for (int i = 0; i < small.length; i++) {
            sum[offset + i] ^= small[i];
        }
        return new Polynomial(field, sum);
    }

    /**
     * A zero scalar yields all zeros, which the constructor collapses to {0}.
     */
    public Polynomial multiply(int scalar) {
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new Polynomial(field, product);
    }

    @Override
    public String toString() {
        return Arrays.toString(coefficients);
    }
}
