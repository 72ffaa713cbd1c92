package com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau;

import com.calsalio.hetbleotasdk.manager.a_2;

/**
 * Stand-in for the CSR 1024A06 GAIA upgrade SDK's manager (com.calsalio.hetcsrupgrade1024a06sdk, an obfuscated
 * vendor jar no registry serves), with the jar's names: o(listener) waits for the chip's GAIA link, which is
 * never made here, so the listener is kept and never called.
 */
public class Csr1024a06Manager implements a_2 {
    private b_2 linkListener;

    public void o(b_2 linkListener) {
        this.linkListener = linkListener;
    }

    @Override
    public void destroy() {
        linkListener = null;
    }

    /** Told once the GAIA link is up, and whether the device is an earphone. */
    public interface b_2 {
        void a(boolean isEarphone);
    }
}
