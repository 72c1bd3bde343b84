// Stand-in for MRGS billing (billing is not rebuilt here): it holds no purchases, so nothing is
// paid and a restore finds nothing.
package ru.mail.mrgservice;

public class MRGSBilling {
    private static final MRGSBilling billing = new MRGSBilling();

    public static MRGSBilling instance() {
        return billing;
    }

    public void autoRestoreTransactions(boolean enabled) {
        // No purchases are held, so there is nothing to restore.
    }
}
