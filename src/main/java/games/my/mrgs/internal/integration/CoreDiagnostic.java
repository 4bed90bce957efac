/*
 * Thread-safe purchase counter; both methods lock the instance, so concurrent increments are never
 * lost.
 */
package games.my.mrgs.internal.integration;

public final class CoreDiagnostic {
    private int purchases;

    public synchronized void addPurchase() {
        purchases++;
    }

    public synchronized int getPurchases() {
        return purchases;
    }
}
