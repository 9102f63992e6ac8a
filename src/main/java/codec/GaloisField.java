/*
 * Builds exp and log tables for a binary Galois field by repeated doubling with reduction, so
 * multiply and inverse are table lookups.
 */
package codec;

import math.Polynomial;

// GF(size) built from a primitive polynomial, with exp/log tables
public final class GaloisField {

    // QR code field: x^8 + x^4 + x^3 + x^2 + 1, generator base 0
    public static final GaloisField DEFAULT = new GaloisField(0x011D, 256, 0);

    public final int[] expTable;
    public final int[] logTable;
    public final int size;
    public final int generatorBase;
    public final Polynomial zero;
    public final Polynomial one;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                // Doubling past the field size folds the value back in by XOR with the primitive.
                // For DEFAULT, 128 doubles to 256 and becomes 0x1D.
                x ^= primitive;
            }
        }
        // The last exp entry wraps back to 1, so stopping one early keeps log(1) at 0. logTable[0]
        // stays 0 and has no meaning.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new Polynomial(this, new int[]{0});
        one = new Polynomial(this, new int[]{1});
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Summed logs can reach 2·(size−2), so the mod wraps them. For example, log 200 + log 100
        // = 300 becomes 45 when size is 256.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int inverse(int a) {
        // a must not be 0, since logTable[0] is not a real logarithm.
        return expTable[size - 1 - logTable[a]];
    }
}
