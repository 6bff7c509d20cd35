/*
 * Stores six values given at construction and, when ᣅ is called, arranges them into a nested
 * structure. An outer u130b gets a constant 0, then a u4d7 built from the version and four byte
 * arrays, then the bds array wrapped in a u4a7 with flag true and number 0.
 */
package org.bouncycastle.pqc.asn1;

import org.bouncycastle.asn1.u130b;
import org.bouncycastle.asn1.u1321;
import org.bouncycastle.asn1.u1569;
import org.bouncycastle.asn1.u1a37;
import org.bouncycastle.asn1.u4a7;
import org.bouncycastle.asn1.u4d7;
import org.bouncycastle.util.u18c5;

public class ue2b
    extends u1a37
{
    private final byte[] จ;
    private final byte[] Ꮀ;
    private final byte[] Ѧ;
    private final byte[] ᕔ;
    private final byte[] ኑ;
    private final int ᶘ;

    /**
     * Each array is passed through u18c5.ᣅ before it is stored, and version is kept as given.
     */
    public ue2b(int version, byte[] skSeed, byte[] skPrf, byte[] pkSeed, byte[] root, byte[] bds)
    {
        this.ᶘ = version;
        this.จ = u18c5.ᣅ(skSeed);
        this.Ꮀ = u18c5.ᣅ(skPrf);
        this.Ѧ = u18c5.ᣅ(pkSeed);
        this.ᕔ = u18c5.ᣅ(root);
        this.ኑ = u18c5.ᣅ(bds);
    }

    /**
     * Builds a new structure on every call. The inner u130b takes ᶘ followed by จ, Ꮀ, Ѧ and ᕔ in
     * that order, and ኑ is placed outside it.
     */
    @Override
    public u1321 ᣅ()
    {
        u130b v = new u130b();

        // This leading 0 is fixed and is written whatever ᶘ holds.
        v.ᣅ(new org.bouncycastle.asn1.ue2b(0L));
        u130b seqOctet = new u130b();
        seqOctet.ᣅ(new org.bouncycastle.asn1.ue2b(ᶘ));
        seqOctet.ᣅ(new u1569(จ));
        seqOctet.ᣅ(new u1569(Ꮀ));
        seqOctet.ᣅ(new u1569(Ѧ));
        seqOctet.ᣅ(new u1569(ᕔ));
        v.ᣅ(new u4d7(seqOctet));
        v.ᣅ(new u4a7(true, 0, new u1569(ኑ)));
        return new u4d7(v);
    }
}
