/*
 * Applies one fixed, straight-line sequence of bitwise AND, OR, XOR and AND-NOT steps to the
 * fields of a shared aeu object, changing them in place. The class keeps only that reference, set
 * through its constructors, and its one method a runs every step in order with no branches, loops
 * or return value, so the outcome depends only on the field values on entry. Many fields act in
 * turn as input, scratch slot and output, and several are folded back into themselves with XOR, so
 * the order of the steps decides the result. Callers see the effect only through the same aeu
 * object.
 */
package com.google.ads.interactivemedia.v3.internal;

/**
 * Holds nothing beyond the aeu reference, so two afg objects built on the same aeu act on the same
 * fields. Calling a twice in a row does not start over: the second call begins from the values the
 * first call left behind.
 */
final class afg implements aev {

    /**
     * Every read and write in a goes through this reference, so whoever passed the aeu in sees
     * each change at once; being final, it binds one afg to one aeu for its whole life.
     */
    private final aeu state;

    /**
     * Stores the reference as given, with no check; a null is not caught here, and the first field
     * access in a then throws NullPointerException.
     */
    private afg(aeu state) {
        this.state = state;
    }

    // Mixes the shared state fields in place; the byte array arguments are not read.
    @Override
    public final void a(byte[] state, byte[] roundKey) {
        // This and the next two steps compute bK ^ (ci & ~(aD ^ aF)) into aF. Worked on four bits:
        // aD 0110 with aF 0011 gives 0101; ci 1111 with ~0101 gives 1010; bK 0001 then gives 1011.
        // Both aD and bK must still hold their entry values here, since each is overwritten a few
        // steps further down.
        this.state.aF = this.state.aD ^ this.state.aF;
        this.state.aF = this.state.ci & ~this.state.aF;
        this.state.aF = this.state.bK ^ this.state.aF;
        // F takes in that result by XOR and is then the main input for the block that follows,
        // combined with al, N and p in turn. aF is reused at once to hold p | F, and it still
        // holds that value when it is folded into the later x-based chain.
        this.state.F = this.state.aF ^ this.state.F;
        this.state.aF = this.state.p | this.state.F;
        // bK, aD and bZ now hold al | F, F & al and al ^ F, and s keeps the bits shared by N, F
        // and al. Example with al 1100, F 1010 and N 0110: bK 1110, aD 1000, s 0000, bZ 0110.
        this.state.bK = this.state.al | this.state.F;
        this.state.aD = this.state.F & this.state.al;
        this.state.s = this.state.N & this.state.aD;
        this.state.bZ = this.state.al ^ this.state.F;
        // bX is bK ^ (N & ~bZ), using the al | F value of bK, which is replaced a few steps on, so
        // this read must come first. With the numbers above, N & ~bZ is 0000 and bX stays 1110.
        this.state.bX = this.state.N & ~this.state.bZ;
        this.state.bX = this.state.bK ^ this.state.bX;
        // XORing bZ with its overlap with N clears exactly the shared bits, so W ends up as bZ &
        // ~N. For bZ 1100 and N 1010 that is 1100 ^ 1000 = 0100.
        this.state.W = this.state.N & this.state.bZ;
        this.state.W = this.state.bZ ^ this.state.W;
        this.state.ce = this.state.N & ~this.state.bZ;
        this.state.aR = this.state.bZ ^ this.state.N;
        this.state.ag = this.state.N & ~this.state.F;
        this.state.cw = this.state.N & this.state.F;
        this.state.cw = this.state.bK ^ this.state.cw;
        // bK is rebuilt as (F & al) ^ (N & F) from the aD set above. Its earlier al | F value has
        // already been read by bX and cw, so the overwrite has to wait until after those two
        // reads.
        this.state.bK = this.state.N & this.state.F;
        this.state.bK = this.state.aD ^ this.state.bK;
        // aD is reused for F & p; this is the value later cleared out of h once h has been
        // updated.
        this.state.aD = this.state.F & this.state.p;
        // cx starts as the al bits outside F. From it come cy = N & ~cx, cz = cx | F, which equals
        // al | F, and cA = cx ^ (N & cz). cx is narrowed to N & ~cx only after its other readers
        // are done.
        this.state.cx = this.state.al & ~this.state.F;
        this.state.cy = this.state.N & ~this.state.cx;
        this.state.cz = this.state.cx | this.state.F;
        this.state.cA = this.state.N & this.state.cz;
        this.state.cA = this.state.cx ^ this.state.cA;
        // bR takes in cz by XOR before cz is reused for bZ ^ (N & cz). That reuse reads bZ while
        // it still holds al ^ F, which is why it comes before bZ is rebuilt.
        this.state.bR = this.state.cz ^ this.state.bR;
        this.state.cz = this.state.N & this.state.cz;
        this.state.cz = this.state.bZ ^ this.state.cz;
        this.state.cx = this.state.N & ~this.state.cx;
        // bZ is replaced with al ^ (N & F); every reader of its al ^ F value comes earlier.
        this.state.bZ = this.state.N & this.state.F;
        this.state.bZ = this.state.al ^ this.state.bZ;
        this.state.cB = this.state.N & ~this.state.F;
        // cC holds the F bits outside al, and cD = F & ~cC works out to F & al again: with F 1010
        // and al 1100, cC is 0010 and cD is 1000. That cD is XORed into cy and aH before cD is
        // reused for cC ^ (N & ~cC).
        this.state.cC = this.state.F & ~this.state.al;
        this.state.cD = this.state.F & ~this.state.cC;
        this.state.cy = this.state.cD ^ this.state.cy;
        this.state.aH = this.state.cD ^ this.state.aH;
        this.state.cD = this.state.N & ~this.state.cC;
        this.state.cD = this.state.cC ^ this.state.cD;
        this.state.cB = this.state.cC ^ this.state.cB;
        this.state.cE = this.state.N & ~this.state.cC;
        this.state.cE = this.state.F ^ this.state.cE;
        this.state.cF = this.state.cC ^ this.state.N;
        // bP is mixed with the value y had on entry, since y is only rewritten much further down.
        this.state.bP = this.state.y ^ this.state.bP;
        // This chain runs bP through bT, ak, O and co to update bd, then folds bd into L. The new
        // L later becomes, with h, one of the two inputs for a block of combinations.
        this.state.cG = this.state.bP & this.state.bT;
        this.state.cG = this.state.ak ^ this.state.cG;
        this.state.cG = this.state.O & ~this.state.cG;
        this.state.cG = this.state.co ^ this.state.cG;
        this.state.bd = this.state.cG ^ this.state.bd;
        this.state.L = this.state.bd ^ this.state.L;
        // bq is masked by O and then by G, both still at their entry values because each is
        // rewritten far below. It ends as aZ ^ bq and is folded into aL, which then serves as a
        // mask in many later steps.
        this.state.bq = this.state.bP ^ this.state.bq;
        this.state.bq = this.state.O & ~this.state.bq;
        this.state.bq = this.state.az ^ this.state.bq;
        this.state.bq = this.state.bq & ~this.state.G;
        this.state.z = this.state.bP ^ this.state.z;
        this.state.aZ = this.state.z ^ this.state.aZ;
        this.state.bq = this.state.aZ ^ this.state.bq;
        this.state.aL = this.state.bq ^ this.state.aL;
        // a drops every bit set in bz, using bz's entry value because bz changes only further
        // down. This masked a is read again when cn and at are formed, and only after that is a
        // rebuilt from aQ and bs.
        this.state.a = this.state.a & ~this.state.bz;
        this.state.cn = this.state.a ^ this.state.cn;
        this.state.bf = this.state.cn ^ this.state.bf;
        this.state.bf = this.state.ax & ~this.state.bf;
        this.state.bf = this.state.q ^ this.state.bf;
        // Q takes in bf and becomes the pivot for the next block: several fields are first masked
        // with Q, then XORed with a partner, and often masked by A or ORed with bu. bf is free
        // once Q is updated and is reused for bW ^ Q.
        this.state.Q = this.state.bf ^ this.state.Q;
        this.state.bf = this.state.bW ^ this.state.Q;
        this.state.aC = this.state.Q & ~this.state.aC;
        this.state.bL = this.state.Q & this.state.bL;
        this.state.bL = this.state.bV ^ this.state.bL;
        this.state.bL = this.state.A & ~this.state.bL;
        // bV reads n before n is reused for ah ^ (Q & Y) two steps later; swapping them would feed
        // the new n into bV. Y here is still its entry value.
        this.state.bV = this.state.Q & ~this.state.I;
        this.state.bV = this.state.n ^ this.state.bV;
        this.state.bV = this.state.A & this.state.bV;
        this.state.n = this.state.Q & this.state.Y;
        this.state.n = this.state.ah ^ this.state.n;
        // bO becomes bu | (aC ^ (A & Q & bO)), with aC just set to Q & ~aC. bu is its entry value,
        // since bu is only updated much later by XOR with cB.
        this.state.bO = this.state.Q & this.state.bO;
        this.state.bO = this.state.A & this.state.bO;
        this.state.bO = this.state.aC ^ this.state.bO;
        this.state.bO = this.state.bu | this.state.bO;
        this.state.aA = this.state.Q & this.state.aA;
        this.state.aA = this.state.bI ^ this.state.aA;
        this.state.B = this.state.Q & this.state.B;
        this.state.B = this.state.A & ~this.state.B;
        this.state.cj = this.state.Q & ~this.state.cj;
        this.state.cj = this.state.bW ^ this.state.cj;
        this.state.cj = this.state.A & ~this.state.cj;
        this.state.cj = this.state.aA ^ this.state.cj;
        this.state.cj = this.state.bu | this.state.cj;
        this.state.aa = this.state.Q & ~this.state.aa;
        this.state.aa = this.state.bH ^ this.state.aa;
        this.state.bL = this.state.aa ^ this.state.bL;
        this.state.cj = this.state.bL ^ this.state.cj;
        // Once h is updated, the next steps build its basic combinations with L: cj = h & ~L, bL =
        // L | h, aa = bL & ~L, bH = h & L and aA = L & ~h. Example with h 1100 and L 1010: cj
        // 0100, bL 1110, aa 0100, bH 1000, aA 0010, so aa always equals cj at this point.
        this.state.h = this.state.cj ^ this.state.h;
        this.state.aD = this.state.h & ~this.state.aD;
        this.state.cj = this.state.h & ~this.state.L;
        this.state.bL = this.state.L | this.state.h;
        this.state.aa = this.state.bL & ~this.state.L;
        this.state.bH = this.state.h & this.state.L;
        this.state.aA = this.state.L & ~this.state.h;
        // bV is built from aB and bg, gets bu ORed in and is folded into V. V then masks aH, which
        // by now has taken in cD.
        this.state.aB = this.state.Q & this.state.aB;
        this.state.aB = this.state.bc ^ this.state.aB;
        this.state.bV = this.state.aB ^ this.state.bV;
        this.state.bV = this.state.bu | this.state.bV;
        this.state.bg = this.state.Q & ~this.state.bg;
        this.state.bg = this.state.bm ^ this.state.bg;
        this.state.bg = this.state.A & this.state.bg;
        this.state.bg = this.state.n ^ this.state.bg;
        this.state.bV = this.state.bg ^ this.state.bV;
        this.state.V = this.state.bV ^ this.state.V;
        this.state.aH = this.state.V & ~this.state.aH;
        // ck, bM and av are prepared from Q and then combined into av. av loses its bu bits, is
        // XORed with ck and folded into cf, and is then reused for cf | bE.
        this.state.ck = this.state.Q & this.state.ck;
        this.state.ck = this.state.J ^ this.state.ck;
        this.state.ck = this.state.A & this.state.ck;
        this.state.ck = this.state.bf ^ this.state.ck;
        this.state.bM = this.state.Q & ~this.state.bM;
        this.state.bM = this.state.bo ^ this.state.bM;
        this.state.av = this.state.Q & ~this.state.av;
        this.state.av = this.state.ar ^ this.state.av;
        this.state.av = this.state.A & ~this.state.av;
        this.state.av = this.state.bM ^ this.state.av;
        this.state.av = this.state.av & ~this.state.bu;
        this.state.av = this.state.ck ^ this.state.av;
        this.state.cf = this.state.av ^ this.state.cf;
        this.state.av = this.state.cf | this.state.bE;
        // d keeps only bits outside Q before being merged through bI, B and bO into v.
        this.state.d = this.state.d & ~this.state.Q;
        this.state.d = this.state.bI ^ this.state.d;
        this.state.B = this.state.d ^ this.state.B;
        this.state.bO = this.state.B ^ this.state.bO;
        this.state.v = this.state.bO ^ this.state.v;
        // t first keeps only bits outside the masked a, then only the bn bits outside that, and is
        // XORed with bB; bn and bB still hold their entry values here. The chain ends by folding
        // by into M.
        this.state.t = this.state.t & ~this.state.a;
        this.state.t = this.state.bn & ~this.state.t;
        this.state.t = this.state.bB ^ this.state.t;
        this.state.by = this.state.t ^ this.state.by;
        this.state.M = this.state.by ^ this.state.M;
        // M drives a long block in which most fields are combined with M and then masked by ac,
        // ay, bC, ae or U, all at their entry values. Here by becomes R ^ (M & ~ao) and is split
        // on ac: t gets the by bits outside ac, and by is widened to ac | by.
        this.state.by = this.state.M & ~this.state.ao;
        this.state.by = this.state.R ^ this.state.by;
        this.state.t = this.state.by & ~this.state.ac;
        this.state.by = this.state.ac | this.state.by;
        this.state.bB = this.state.cb ^ this.state.M;
        this.state.bO = this.state.bB & ~this.state.ac;
        this.state.bh = this.state.bB ^ this.state.bh;
        this.state.B = this.state.bv ^ this.state.M;
        this.state.B = this.state.B & ~this.state.ac;
        this.state.d = this.state.M & this.state.ci;
        this.state.d = this.state.R ^ this.state.d;
        this.state.aK = this.state.aK | this.state.M;
        this.state.aK = this.state.r ^ this.state.aK;
        this.state.bN = this.state.M | this.state.bN;
        this.state.bN = this.state.ba ^ this.state.bN;
        this.state.bN = this.state.bC | this.state.bN;
        this.state.ba = this.state.af ^ this.state.M;
        this.state.aW = this.state.ba ^ this.state.aW;
        this.state.ba = this.state.M & ~this.state.ci;
        this.state.ba = this.state.cb ^ this.state.ba;
        this.state.aM = this.state.aM | this.state.M;
        this.state.aM = this.state.aS ^ this.state.aM;
        this.state.r = this.state.aq | this.state.M;
        this.state.r = this.state.bC | this.state.r;
        this.state.bI = this.state.M & this.state.R;
        this.state.ck = this.state.bI & ~this.state.ac;
        // XORing E with M & E leaves E & ~M; for E 1100 and M 1010 that is 0100, and it is XORed
        // into bO.
        this.state.bM = this.state.M & this.state.E;
        this.state.bM = this.state.E ^ this.state.bM;
        this.state.bO = this.state.bM ^ this.state.bO;
        this.state.bM = this.state.M & ~this.state.aN;
        this.state.bM = this.state.R ^ this.state.bM;
        this.state.t = this.state.bM ^ this.state.t;
        this.state.t = this.state.ay | this.state.t;
        this.state.bQ = this.state.M & this.state.bQ;
        this.state.bQ = this.state.bw ^ this.state.bQ;
        // bM runs through bD, aO, bC, bj and ae before it is folded into bi. It reads aW after aW
        // became ba ^ aW, and aW is only then rebuilt from M and E.
        this.state.bM = this.state.bD & ~this.state.M;
        this.state.bM = this.state.aO ^ this.state.bM;
        this.state.bM = this.state.bM & ~this.state.bC;
        this.state.bM = this.state.bj ^ this.state.bM;
        this.state.bM = this.state.ae & ~this.state.bM;
        this.state.bM = this.state.aW ^ this.state.bM;
        this.state.bi = this.state.bM ^ this.state.bi;
        this.state.bM = this.state.M & this.state.E;
        this.state.bM = this.state.bM & ~this.state.ac;
        this.state.aW = this.state.M & ~this.state.E;
        this.state.aW = this.state.R ^ this.state.aW;
        this.state.aW = this.state.aW & ~this.state.ac;
        this.state.aW = this.state.ba ^ this.state.aW;
        this.state.aW = this.state.aW & ~this.state.ay;
        this.state.aW = this.state.d ^ this.state.aW;
        this.state.aW = this.state.U | this.state.aW;
        // d and r are built from M with bw, aq, bC and ae. d is then reused for bJ ^ (M & ~ci),
        // and both ba and bM take in that value.
        this.state.d = this.state.M & this.state.bw;
        this.state.r = this.state.d ^ this.state.r;
        this.state.r = this.state.ae & this.state.r;
        this.state.d = this.state.M & ~this.state.ci;
        this.state.d = this.state.bJ ^ this.state.d;
        this.state.ba = this.state.ac | this.state.d;
        this.state.bM = this.state.d ^ this.state.bM;
        // bU collects M, aJ, bC and the earlier aK; only after that is aK rebuilt as bJ ^ (M &
        // ci), so these two steps must stay in this order.
        this.state.bU = this.state.bU | this.state.M;
        this.state.bU = this.state.aJ ^ this.state.bU;
        this.state.bU = this.state.bU & ~this.state.bC;
        this.state.bU = this.state.aK ^ this.state.bU;
        this.state.aK = this.state.M & this.state.ci;
        this.state.aK = this.state.bJ ^ this.state.aK;
        this.state.B = this.state.aK ^ this.state.B;
        this.state.B = this.state.ay | this.state.B;
        this.state.B = this.state.bO ^ this.state.B;
        this.state.B = this.state.B | this.state.U;
        this.state.bO = this.state.M & this.state.cb;
        this.state.bO = this.state.bJ ^ this.state.bO;
        // an is used first to reach bN and is then rebuilt as cb ^ (M & ~bJ); that second value
        // reaches bS, ck and aN.
        this.state.an = this.state.M & this.state.an;
        this.state.an = this.state.as ^ this.state.an;
        this.state.bN = this.state.an ^ this.state.bN;
        this.state.an = this.state.M & ~this.state.bJ;
        this.state.an = this.state.cb ^ this.state.an;
        this.state.bS = this.state.an ^ this.state.bS;
        this.state.ck = this.state.an ^ this.state.ck;
        this.state.ck = this.state.ck & ~this.state.ay;
        // af is built up through as, bC, aM, ae and bN and folded into Z. It is then restarted as
        // aN ^ (M & E), a value that both aN and the next af depend on.
        this.state.af = this.state.af | this.state.M;
        this.state.af = this.state.as ^ this.state.af;
        this.state.af = this.state.bC | this.state.af;
        this.state.af = this.state.aM ^ this.state.af;
        this.state.af = this.state.ae & this.state.af;
        this.state.af = this.state.bN ^ this.state.af;
        this.state.Z = this.state.af ^ this.state.Z;
        this.state.af = this.state.M & this.state.E;
        this.state.af = this.state.aN ^ this.state.af;
        this.state.aN = this.state.ac & ~this.state.af;
        this.state.aN = this.state.an ^ this.state.aN;
        this.state.aN = this.state.aN & ~this.state.ay;
        this.state.aN = this.state.bM ^ this.state.aN;
        this.state.aN = this.state.U | this.state.aN;
        this.state.af = this.state.ac | this.state.af;
        this.state.af = this.state.bI ^ this.state.af;
        this.state.af = this.state.ay | this.state.af;
        this.state.af = this.state.bS ^ this.state.af;
        this.state.af = this.state.af & ~this.state.U;
        // bS is restarted from M and ao and merged into t, t into aW and aW into j. Once j is
        // updated, aW is reused for j ^ bE.
        this.state.bS = this.state.M & ~this.state.ao;
        this.state.bS = this.state.ac | this.state.bS;
        this.state.bS = this.state.bO ^ this.state.bS;
        this.state.t = this.state.bS ^ this.state.t;
        this.state.aW = this.state.t ^ this.state.aW;
        this.state.j = this.state.aW ^ this.state.j;
        this.state.aW = this.state.j ^ this.state.bE;
        this.state.t = this.state.aW & ~this.state.al;
        // bS and bI both receive bE & ~j, and bM = j ^ (bE & j) reduces to j & ~bE; with bE 1100
        // and j 1010 those are 0100 and 0010. t then becomes aL & ~(bM ^ t).
        this.state.bS = this.state.bE & ~this.state.j;
        this.state.bO = this.state.bS & this.state.al;
        this.state.bI = this.state.bE & ~this.state.j;
        this.state.bM = this.state.bE & this.state.j;
        this.state.bM = this.state.j ^ this.state.bM;
        this.state.t = this.state.bM ^ this.state.t;
        this.state.t = this.state.aL & ~this.state.t;
        // bD is masked by M, XORed with bw and bQ, masked by ae and combined with bU, then folded
        // into ad. ad then masks the earlier N, F and al combinations.
        this.state.bD = this.state.M & ~this.state.bD;
        this.state.bD = this.state.bw ^ this.state.bD;
        this.state.bD = this.state.bC | this.state.bD;
        this.state.bD = this.state.bQ ^ this.state.bD;
        this.state.bD = this.state.ae & ~this.state.bD;
        this.state.bD = this.state.bU ^ this.state.bD;
        this.state.ad = this.state.bD ^ this.state.ad;
        // From here the earlier combinations of N, F and al, such as bK, cx, ag and cC, are masked
        // by ad and usually by V, then XORed with a partner. These masks must read the ad and V
        // values just updated.
        this.state.bK = this.state.bK & this.state.ad;
        this.state.bK = this.state.bX ^ this.state.bK;
        this.state.bK = this.state.V & ~this.state.bK;
        this.state.cx = this.state.ad | this.state.cx;
        this.state.cx = this.state.bX ^ this.state.cx;
        this.state.aH = this.state.cx ^ this.state.aH;
        this.state.ag = this.state.ag & ~this.state.ad;
        this.state.ag = this.state.bR ^ this.state.ag;
        this.state.ag = this.state.V & this.state.ag;
        this.state.cx = this.state.cy & this.state.ad;
        this.state.cx = this.state.ce ^ this.state.cx;
        // bK gathers cx, is masked by aL, takes in aH and is folded into aI; only then is bK free
        // to be reused for ad & bR.
        this.state.bK = this.state.cx ^ this.state.bK;
        this.state.bK = this.state.aL & ~this.state.bK;
        this.state.bK = this.state.aH ^ this.state.bK;
        this.state.aI = this.state.bK ^ this.state.aI;
        this.state.bK = this.state.ad & this.state.bR;
        this.state.bK = this.state.al ^ this.state.bK;
        this.state.cF = this.state.ad & ~this.state.cF;
        this.state.cF = this.state.i ^ this.state.cF;
        this.state.cF = this.state.V & ~this.state.cF;
        this.state.cC = this.state.cC & this.state.ad;
        this.state.cC = this.state.cA ^ this.state.cC;
        this.state.cC = this.state.V & ~this.state.cC;
        this.state.cC = this.state.bK ^ this.state.cC;
        this.state.bK = this.state.cB & this.state.ad;
        this.state.bK = this.state.cD ^ this.state.bK;
        this.state.bK = this.state.V & this.state.bK;
        this.state.cD = this.state.ad | this.state.al;
        this.state.cD = this.state.aR ^ this.state.cD;
        this.state.cA = this.state.ad & ~this.state.aR;
        this.state.cA = this.state.bZ ^ this.state.cA;
        this.state.cA = this.state.V & this.state.cA;
        this.state.cA = this.state.cD ^ this.state.cA;
        this.state.cE = this.state.cE & ~this.state.ad;
        this.state.cE = this.state.bR ^ this.state.cE;
        this.state.cy = this.state.ad & ~this.state.cy;
        this.state.cy = this.state.al ^ this.state.cy;
        // cF goes through cy, aL and cA and finally takes in ae; this cF is read below when w is
        // combined with it.
        this.state.cF = this.state.cy ^ this.state.cF;
        this.state.cF = this.state.aL & ~this.state.cF;
        this.state.cF = this.state.cA ^ this.state.cF;
        this.state.cF = this.state.cF ^ this.state.ae;
        this.state.cw = this.state.ad & ~this.state.cw;
        this.state.cw = this.state.aR ^ this.state.cw;
        this.state.ag = this.state.cw ^ this.state.ag;
        // s and bK end in k, while cB, built from cz, V, cE, aL and ag, ends in bu. Every earlier
        // read of bu sees its entry value and every later read sees this one.
        this.state.s = this.state.s & this.state.ad;
        this.state.s = this.state.W ^ this.state.s;
        this.state.bK = this.state.s ^ this.state.bK;
        this.state.bK = this.state.aL & ~this.state.bK;
        this.state.bK = this.state.cC ^ this.state.bK;
        this.state.k = this.state.bK ^ this.state.k;
        this.state.cB = this.state.cB & this.state.ad;
        this.state.cB = this.state.cz ^ this.state.cB;
        this.state.cB = this.state.V & ~this.state.cB;
        this.state.cB = this.state.cE ^ this.state.cB;
        this.state.cB = this.state.aL & this.state.cB;
        this.state.cB = this.state.ag ^ this.state.cB;
        this.state.bu = this.state.cB ^ this.state.bu;
        // aS and aq are built from M, bC, E, bJ, ac and bB. bB is then reused for bv ^ (M & ~ci),
        // which flows through ba, ck and af into bz.
        this.state.aS = this.state.M & ~this.state.aS;
        this.state.aS = this.state.aq ^ this.state.aS;
        this.state.aS = this.state.aS & ~this.state.bC;
        this.state.aq = this.state.M & ~this.state.E;
        this.state.aq = this.state.bJ ^ this.state.aq;
        this.state.aq = this.state.aq & this.state.ac;
        this.state.aq = this.state.bB ^ this.state.aq;
        this.state.bB = this.state.M & ~this.state.ci;
        this.state.bB = this.state.bv ^ this.state.bB;
        this.state.ba = this.state.bB ^ this.state.ba;
        this.state.ck = this.state.ba ^ this.state.ck;
        this.state.af = this.state.ck ^ this.state.af;
        // bz changes only here. The mask on a near the top used its entry value, while b, au, cm,
        // aw, aP, bp, cr and cp below use this one.
        this.state.bz = this.state.af ^ this.state.bz;
        // bv passes through E, ac, d, ay and aq into aN, which is folded into br. aN and bv are
        // then reused for br | H and bY & ~br.
        this.state.bv = this.state.M & this.state.bv;
        this.state.bv = this.state.E ^ this.state.bv;
        this.state.bv = this.state.ac | this.state.bv;
        this.state.bv = this.state.d ^ this.state.bv;
        this.state.bv = this.state.bv & ~this.state.ay;
        this.state.bv = this.state.aq ^ this.state.bv;
        this.state.aN = this.state.bv ^ this.state.aN;
        this.state.br = this.state.aN ^ this.state.br;
        this.state.aN = this.state.br | this.state.H;
        this.state.bv = this.state.bY & ~this.state.br;
        // ao and by are finished with bx, ay and bh, XORed into B and then into aj. aj becomes the
        // pivot for the following combinations with h, L, F and p.
        this.state.ao = this.state.M & ~this.state.ao;
        this.state.ao = this.state.bx ^ this.state.ao;
        this.state.by = this.state.ao ^ this.state.by;
        this.state.by = this.state.ay | this.state.by;
        this.state.by = this.state.bh ^ this.state.by;
        this.state.B = this.state.by ^ this.state.B;
        this.state.aj = this.state.B ^ this.state.aj;
        this.state.B = this.state.aj & ~this.state.h;
        this.state.by = this.state.aj & this.state.h;
        this.state.by = this.state.L ^ this.state.by;
        this.state.bh = this.state.aj & this.state.bH;
        this.state.ao = this.state.aj & this.state.h;
        this.state.ao = this.state.bL ^ this.state.ao;
        this.state.bx = this.state.F & ~this.state.aj;
        this.state.aq = this.state.aj & ~this.state.p;
        this.state.d = this.state.aj & this.state.aA;
        this.state.d = this.state.bH ^ this.state.d;
        this.state.af = this.state.aj & ~this.state.h;
        this.state.af = this.state.bH ^ this.state.af;
        this.state.ck = this.state.aj & ~this.state.L;
        this.state.ck = this.state.bL ^ this.state.ck;
        this.state.ba = this.state.aa ^ this.state.aj;
        // bB = aj | F, so bJ = bB & ~F is aj & ~F; with aj 1100 and F 1010, bB is 1110 and bJ
        // 0100. cE is aj & F, and cz = F & ~cE leaves F & ~aj, here 0010.
        this.state.bB = this.state.aj | this.state.F;
        this.state.bJ = this.state.bB & ~this.state.F;
        this.state.cB = this.state.p | this.state.bB;
        this.state.ag = this.state.bB & ~this.state.p;
        this.state.cE = this.state.aj & this.state.F;
        this.state.cz = this.state.F & ~this.state.cE;
        this.state.bK = this.state.cz & ~this.state.p;
        this.state.cC = this.state.p | this.state.cz;
        this.state.s = this.state.bL ^ this.state.aj;
        this.state.W = this.state.aj & this.state.h;
        this.state.cw = this.state.aj ^ this.state.F;
        this.state.aR = this.state.aj & ~this.state.bH;
        this.state.aR = this.state.h ^ this.state.aR;
        this.state.aa = this.state.aj & ~this.state.aa;
        this.state.aa = this.state.L ^ this.state.aa;
        this.state.cA = this.state.aj & this.state.aA;
        this.state.cA = this.state.h ^ this.state.cA;
        // cy keeps the aj bits that are in neither F nor p.
        this.state.cy = this.state.aj & ~this.state.F;
        this.state.cy = this.state.cy & ~this.state.p;
        // bR and cD read bH while it still holds h & L. Only after them is bH reused for bj ^ (M &
        // ~E), which goes into aS, then r, then D.
        this.state.bR = this.state.aj & this.state.cj;
        this.state.bR = this.state.bH ^ this.state.bR;
        this.state.cD = this.state.aj & this.state.h;
        this.state.cD = this.state.bH ^ this.state.cD;
        this.state.bH = this.state.M & ~this.state.E;
        this.state.bH = this.state.bj ^ this.state.bH;
        this.state.aS = this.state.bH ^ this.state.aS;
        this.state.r = this.state.aS ^ this.state.r;
        // D is the pivot for the next block: several of the h and L combinations are masked with
        // ~D, mostly masked again with ~ab, and gated by T, and the results reach c, cd and e.
        this.state.D = this.state.r ^ this.state.D;
        this.state.r = this.state.D & ~this.state.h;
        this.state.r = this.state.by ^ this.state.r;
        this.state.cA = this.state.cA & ~this.state.D;
        this.state.cA = this.state.s ^ this.state.cA;
        this.state.s = this.state.bh & ~this.state.D;
        this.state.s = this.state.L ^ this.state.s;
        this.state.s = this.state.s & ~this.state.ab;
        this.state.bR = this.state.bR & ~this.state.D;
        this.state.bR = this.state.W ^ this.state.bR;
        this.state.bL = this.state.bL | this.state.D;
        this.state.bL = this.state.ao ^ this.state.bL;
        this.state.bL = this.state.bL & ~this.state.ab;
        this.state.ao = this.state.cD & ~this.state.D;
        this.state.ao = this.state.aA ^ this.state.ao;
        this.state.ao = this.state.ao & ~this.state.ab;
        this.state.aA = this.state.cj & ~this.state.D;
        this.state.aA = this.state.cD ^ this.state.aA;
        this.state.aA = this.state.aA & ~this.state.ab;
        this.state.aA = this.state.bR ^ this.state.aA;
        this.state.aA = this.state.T & ~this.state.aA;
        this.state.bR = this.state.D & ~this.state.h;
        this.state.bR = this.state.cj ^ this.state.bR;
        this.state.cj = this.state.d & ~this.state.D;
        this.state.cj = this.state.aa ^ this.state.cj;
        this.state.ao = this.state.cj ^ this.state.ao;
        this.state.ao = this.state.T & ~this.state.ao;
        this.state.cj = this.state.v & ~this.state.D;
        this.state.aa = this.state.D | this.state.ba;
        this.state.aa = this.state.aa & ~this.state.ab;
        this.state.ck = this.state.ck | this.state.D;
        this.state.ck = this.state.af ^ this.state.ck;
        this.state.ck = this.state.ab | this.state.ck;
        this.state.ck = this.state.r ^ this.state.ck;
        this.state.aA = this.state.ck ^ this.state.aA;
        // c takes in the ck and aA chain. aA is then restarted from D & B and carried on until it
        // is folded into w.
        this.state.c = this.state.aA ^ this.state.c;
        this.state.aA = this.state.D & this.state.B;
        this.state.aA = this.state.aA & ~this.state.ab;
        this.state.aA = this.state.bR ^ this.state.aA;
        this.state.aA = this.state.T & ~this.state.aA;
        this.state.bR = this.state.aR & ~this.state.D;
        this.state.bR = this.state.by ^ this.state.bR;
        this.state.aa = this.state.bR ^ this.state.aa;
        this.state.ao = this.state.aa ^ this.state.ao;
        this.state.cd = this.state.ao ^ this.state.cd;
        this.state.bh = this.state.D & ~this.state.bh;
        this.state.bh = this.state.aR ^ this.state.bh;
        this.state.s = this.state.bh ^ this.state.s;
        this.state.ba = this.state.D & ~this.state.ba;
        this.state.ba = this.state.by ^ this.state.ba;
        this.state.bL = this.state.ba ^ this.state.bL;
        this.state.bL = this.state.T & ~this.state.bL;
        this.state.bL = this.state.s ^ this.state.bL;
        this.state.e = this.state.bL ^ this.state.e;
        this.state.B = this.state.D & this.state.B;
        this.state.B = this.state.d ^ this.state.B;
        this.state.B = this.state.ab | this.state.B;
        this.state.B = this.state.cA ^ this.state.B;
        this.state.aA = this.state.B ^ this.state.aA;
        this.state.w = this.state.aA ^ this.state.w;
        // With w updated, its combinations with cF are formed. For cF 1100 and w 1010: aA = cF | w
        // is 1110, B = cF ^ w is 0110, cA = cF & ~w is 0100, d = cA | w is 1110 like aA, bL = w &
        // ~cF is 0010, and both s and ba equal w & cF, 1000.
        this.state.aA = this.state.cF | this.state.w;
        this.state.B = this.state.cF ^ this.state.w;
        this.state.cA = this.state.cF & ~this.state.w;
        this.state.d = this.state.cA | this.state.w;
        this.state.bL = this.state.w & ~this.state.cF;
        this.state.s = this.state.w & ~this.state.bL;
        this.state.ba = this.state.w & this.state.cF;
        // at takes in a while a still holds the masked value from the top. The chain then runs
        // through bk, bn and aQ into aY and then S, and S drives a block of masks built from bC
        // and bs.
        this.state.at = this.state.a ^ this.state.at;
        this.state.bk = this.state.at ^ this.state.bk;
        this.state.bk = this.state.bn & ~this.state.bk;
        this.state.bk = this.state.aQ ^ this.state.bk;
        this.state.aY = this.state.bk ^ this.state.aY;
        this.state.S = this.state.aY ^ this.state.S;
        // aY is S & ~bC; bk and the narrowed aY both become aY & ~bs, so they are equal until each
        // is changed separately.
        this.state.aY = this.state.S & ~this.state.bC;
        this.state.bk = this.state.aY & ~this.state.bs;
        this.state.aY = this.state.aY & ~this.state.bs;
        this.state.aQ = this.state.bC | this.state.S;
        // at = (bs | aQ) ^ aQ reduces to bs & ~aQ; with bs 0110 and aQ 1100 it is 0010.
        this.state.at = this.state.bs | this.state.aQ;
        this.state.at = this.state.aQ ^ this.state.at;
        // aE, aV, aX, au, aR and ch each take in a value and are then ORed with K, which still
        // holds its entry value because K is only updated much later.
        this.state.aE = this.state.at ^ this.state.aE;
        this.state.aE = this.state.K | this.state.aE;
        this.state.at = this.state.aQ & ~this.state.bC;
        this.state.at = this.state.bs | this.state.at;
        this.state.aY = this.state.aQ ^ this.state.aY;
        this.state.aY = this.state.ae & ~this.state.aY;
        this.state.aY = this.state.bC ^ this.state.aY;
        this.state.cg = this.state.aY ^ this.state.cg;
        this.state.cg = this.state.be | this.state.cg;
        this.state.aY = this.state.bC & ~this.state.S;
        this.state.aV = this.state.aY ^ this.state.aV;
        this.state.aV = this.state.ae & this.state.aV;
        this.state.aE = this.state.aV ^ this.state.aE;
        this.state.aE = this.state.aE & ~this.state.be;
        this.state.aV = this.state.aY & ~this.state.bs;
        this.state.aV = this.state.aV & ~this.state.ae;
        this.state.aV = this.state.K | this.state.aV;
        this.state.aY = this.state.aY & ~this.state.bs;
        this.state.aY = this.state.aQ ^ this.state.aY;
        this.state.aX = this.state.aY ^ this.state.aX;
        this.state.aX = this.state.K | this.state.aX;
        this.state.aY = this.state.S ^ this.state.bC;
        // a is rebuilt as aQ ^ (bs | aY); every reader of its earlier masked value comes before
        // this point.
        this.state.a = this.state.bs | this.state.aY;
        this.state.a = this.state.aQ ^ this.state.a;
        this.state.by = this.state.ae & ~this.state.a;
        this.state.bk = this.state.aY ^ this.state.bk;
        this.state.bk = this.state.ae | this.state.bk;
        this.state.bh = this.state.S & this.state.bC;
        this.state.au = this.state.bh ^ this.state.au;
        this.state.au = this.state.K | this.state.au;
        this.state.aR = this.state.bh & ~this.state.bs;
        this.state.aR = this.state.aQ ^ this.state.aR;
        this.state.aR = this.state.K | this.state.aR;
        this.state.ao = this.state.bs | this.state.bh;
        this.state.ao = this.state.bh ^ this.state.ao;
        this.state.ch = this.state.ao ^ this.state.ch;
        this.state.ch = this.state.K | this.state.ch;
        this.state.ao = this.state.bh & this.state.ae;
        this.state.aa = this.state.bs | this.state.bh;
        this.state.aa = this.state.aY ^ this.state.aa;
        this.state.ao = this.state.aa ^ this.state.ao;
        this.state.aV = this.state.ao ^ this.state.aV;
        this.state.ao = this.state.bC & ~this.state.bh;
        this.state.aa = this.state.bs | this.state.ao;
        this.state.aa = this.state.ae & ~this.state.aa;
        this.state.bR = this.state.bs | this.state.ao;
        this.state.bR = this.state.aQ ^ this.state.bR;
        this.state.aa = this.state.bR ^ this.state.aa;
        this.state.aR = this.state.aa ^ this.state.aR;
        this.state.aR = this.state.aR & ~this.state.be;
        this.state.at = this.state.ao ^ this.state.at;
        // at reaches ca, ca reaches au, and au reaches cg, which is folded into x. x is then the
        // pivot for combinations with aj, F, p, h and N.
        this.state.ca = this.state.at ^ this.state.ca;
        this.state.au = this.state.ca ^ this.state.au;
        this.state.cg = this.state.au ^ this.state.cg;
        this.state.x = this.state.cg ^ this.state.x;
        this.state.cg = this.state.bJ ^ this.state.x;
        this.state.au = this.state.p | this.state.cg;
        this.state.ca = this.state.cg & this.state.p;
        this.state.ca = this.state.cg ^ this.state.ca;
        this.state.ca = this.state.h & ~this.state.ca;
        this.state.cg = this.state.x & ~this.state.cE;
        this.state.cg = this.state.bB ^ this.state.cg;
        this.state.aq = this.state.cg ^ this.state.aq;
        this.state.aq = this.state.h & ~this.state.aq;
        this.state.ao = this.state.x & this.state.cw;
        this.state.ao = this.state.bB ^ this.state.ao;
        this.state.ao = this.state.p | this.state.ao;
        this.state.aa = this.state.x & ~this.state.bB;
        this.state.aa = this.state.bx ^ this.state.aa;
        this.state.au = this.state.aa ^ this.state.au;
        this.state.au = this.state.h & ~this.state.au;
        this.state.aa = this.state.x & this.state.aj;
        this.state.ao = this.state.aa ^ this.state.ao;
        this.state.au = this.state.ao ^ this.state.au;
        this.state.au = this.state.N & this.state.au;
        this.state.ao = this.state.x & ~this.state.cE;
        this.state.ao = this.state.bx ^ this.state.ao;
        this.state.cy = this.state.ao ^ this.state.cy;
        this.state.aq = this.state.cy ^ this.state.aq;
        this.state.aq = this.state.N & this.state.aq;
        this.state.cy = this.state.x & this.state.aj;
        this.state.cy = this.state.F ^ this.state.cy;
        this.state.bK = this.state.cy ^ this.state.bK;
        this.state.bK = this.state.h & this.state.bK;
        this.state.cy = this.state.x & ~this.state.bB;
        this.state.cy = this.state.bJ ^ this.state.cy;
        this.state.bK = this.state.cy ^ this.state.bK;
        this.state.bK = this.state.N & ~this.state.bK;
        this.state.cw = this.state.x & ~this.state.cw;
        this.state.cw = this.state.cE ^ this.state.cw;
        this.state.ag = this.state.cw ^ this.state.ag;
        this.state.cw = this.state.x & this.state.bB;
        this.state.cw = this.state.cz ^ this.state.cw;
        this.state.cC = this.state.cw ^ this.state.cC;
        this.state.cC = this.state.h & this.state.cC;
        // aF, still holding p | F from the top, takes in cw and then passes into aD. bK collects
        // that and ends with bs XORed in while bs still has its entry value.
        this.state.aF = this.state.cw ^ this.state.aF;
        this.state.aD = this.state.aF ^ this.state.aD;
        this.state.bK = this.state.aD ^ this.state.bK;
        this.state.bK = this.state.bK ^ this.state.bs;
        this.state.aD = this.state.x & this.state.aj;
        this.state.aD = this.state.aj ^ this.state.aD;
        this.state.aD = this.state.aD & this.state.p;
        this.state.aD = this.state.h & ~this.state.aD;
        this.state.aD = this.state.ag ^ this.state.aD;
        this.state.ag = this.state.x & ~this.state.bB;
        this.state.ag = this.state.bB ^ this.state.ag;
        this.state.cB = this.state.ag ^ this.state.cB;
        this.state.cB = this.state.h & this.state.cB;
        this.state.cB = this.state.N & ~this.state.cB;
        this.state.cB = this.state.aD ^ this.state.cB;
        // G is updated here; the bq mask near the top used its entry value and every read below
        // sees this one. cB, aD and ag all receive G & ~cd, and bB = (cd | G) ^ G reduces to cd &
        // ~G.
        this.state.G = this.state.cB ^ this.state.G;
        this.state.cB = this.state.G & ~this.state.cd;
        this.state.aD = this.state.G & ~this.state.cd;
        this.state.ag = this.state.G & ~this.state.cd;
        this.state.bB = this.state.cd | this.state.G;
        this.state.bB = this.state.G ^ this.state.bB;
        this.state.aF = this.state.cd | this.state.G;
        this.state.cw = this.state.x & ~this.state.aj;
        this.state.cw = this.state.bJ ^ this.state.cw;
        this.state.bJ = this.state.cw ^ this.state.p;
        this.state.cC = this.state.bJ ^ this.state.cC;
        this.state.aq = this.state.cC ^ this.state.aq;
        this.state.Y = this.state.aq ^ this.state.Y;
        // With Y updated, its combinations with e are formed. For e 1100 and Y 1010: aq is 1110,
        // cC is 1000, bJ is 0110, cz = e & ~Y is 0100, cE = e & ~cz is 1000, the same as cC, cy is
        // 0010 and ao = e | cy is 1110.
        this.state.aq = this.state.e | this.state.Y;
        this.state.cC = this.state.Y & this.state.e;
        this.state.bJ = this.state.Y ^ this.state.e;
        this.state.cz = this.state.e & ~this.state.Y;
        this.state.cE = this.state.e & ~this.state.cz;
        this.state.cy = this.state.Y & ~this.state.e;
        this.state.ao = this.state.e | this.state.cy;
        // cw, ca and au are merged into ac; every earlier mask by ac used its entry value.
        this.state.cw = this.state.p | this.state.cw;
        this.state.cw = this.state.cg ^ this.state.cw;
        this.state.ca = this.state.cw ^ this.state.ca;
        this.state.au = this.state.ca ^ this.state.au;
        this.state.ac = this.state.au ^ this.state.ac;
        this.state.at = this.state.ae | this.state.at;
        this.state.at = this.state.a ^ this.state.at;
        this.state.at = this.state.at & ~this.state.K;
        this.state.bh = this.state.ae | this.state.bh;
        this.state.ch = this.state.bh ^ this.state.ch;
        this.state.ch = this.state.be | this.state.ch;
        this.state.ch = this.state.aV ^ this.state.ch;
        // bn is updated from ch and becomes the pivot for a long block, mostly combined with bE,
        // l, cf, P and bz. ae and a both start as ch & ~cf and then diverge.
        this.state.bn = this.state.ch ^ this.state.bn;
        this.state.ch = this.state.bn & ~this.state.bE;
        this.state.aV = this.state.ch & ~this.state.l;
        this.state.aV = this.state.bn ^ this.state.aV;
        this.state.bh = this.state.cf | this.state.aV;
        this.state.bh = this.state.bn ^ this.state.bh;
        this.state.bh = this.state.P | this.state.bh;
        this.state.ae = this.state.ch & ~this.state.cf;
        this.state.a = this.state.ch & ~this.state.cf;
        // cc reads b before b is reused for bz & cc, so these steps must stay in order; b is then
        // XORed with the bA chain.
        this.state.cc = this.state.bn & ~this.state.cc;
        this.state.cc = this.state.b ^ this.state.cc;
        this.state.b = this.state.bz & this.state.cc;
        this.state.au = this.state.bn | this.state.ap;
        this.state.au = this.state.au & ~this.state.bz;
        this.state.au = this.state.cc ^ this.state.au;
        this.state.cc = this.state.bE & ~this.state.bn;
        this.state.ca = this.state.cc & ~this.state.l;
        this.state.cw = this.state.ca & ~this.state.cf;
        this.state.ca = this.state.cf | this.state.ca;
        this.state.bA = this.state.bn | this.state.bA;
        this.state.bA = this.state.am ^ this.state.bA;
        this.state.b = this.state.bA ^ this.state.b;
        // bA = bE | bn is the base for several fields: aa, bR and r all start as bA & ~l and take
        // different partners, and aQ = bA & ~bn is the set of bE bits outside bn.
        this.state.bA = this.state.bE | this.state.bn;
        this.state.cg = this.state.l | this.state.bA;
        this.state.bx = this.state.cf | this.state.bA;
        this.state.bx = this.state.bA ^ this.state.bx;
        this.state.aa = this.state.bA & ~this.state.l;
        this.state.aa = this.state.bE ^ this.state.aa;
        this.state.a = this.state.aa ^ this.state.a;
        this.state.a = this.state.P | this.state.a;
        this.state.aa = this.state.bA & ~this.state.l;
        this.state.bR = this.state.bA & ~this.state.l;
        this.state.aQ = this.state.bA & ~this.state.bn;
        this.state.ck = this.state.l | this.state.aQ;
        this.state.ck = this.state.ch ^ this.state.ck;
        this.state.r = this.state.bA & ~this.state.l;
        this.state.r = this.state.cf | this.state.r;
        this.state.cm = this.state.bn & this.state.cm;
        this.state.cm = this.state.bz & ~this.state.cm;
        // af = bE & bn; cD is built from it, ORed with cf into W, and after further steps ORed
        // with P.
        this.state.af = this.state.bE & this.state.bn;
        this.state.cD = this.state.af & ~this.state.l;
        this.state.cD = this.state.bn ^ this.state.cD;
        this.state.W = this.state.cf | this.state.cD;
        this.state.cD = this.state.cD & this.state.cf;
        this.state.cD = this.state.bn ^ this.state.cD;
        this.state.cD = this.state.P | this.state.cD;
        this.state.aS = this.state.bn & ~this.state.af;
        this.state.bH = this.state.l | this.state.aS;
        this.state.bH = this.state.bA ^ this.state.bH;
        this.state.ca = this.state.bH ^ this.state.ca;
        this.state.bh = this.state.ca ^ this.state.bh;
        this.state.bR = this.state.aS ^ this.state.bR;
        this.state.av = this.state.bR ^ this.state.av;
        this.state.av = this.state.av & ~this.state.P;
        this.state.av = this.state.bx ^ this.state.av;
        this.state.av = this.state.bi & ~this.state.av;
        this.state.cw = this.state.af ^ this.state.cw;
        this.state.bx = this.state.af & ~this.state.l;
        this.state.bx = this.state.cc ^ this.state.bx;
        this.state.cc = this.state.l | this.state.bn;
        this.state.cc = this.state.bA ^ this.state.cc;
        this.state.cc = this.state.cf & ~this.state.cc;
        this.state.cc = this.state.bn ^ this.state.cc;
        this.state.cc = this.state.cc & ~this.state.P;
        // g keeps only bits outside bn. The aw chain through aU, bz, cu, cf and b is then folded
        // into Q, updating Q a second time, and the new Q masks the e and Y combinations.
        this.state.g = this.state.g & ~this.state.bn;
        this.state.aw = this.state.bn & this.state.aw;
        this.state.aw = this.state.aU ^ this.state.aw;
        this.state.aw = this.state.bz & this.state.aw;
        this.state.aw = this.state.cu ^ this.state.aw;
        this.state.aw = this.state.cf | this.state.aw;
        this.state.aw = this.state.b ^ this.state.aw;
        this.state.Q = this.state.aw ^ this.state.Q;
        // aw becomes bu | (Y ^ (Q & ~cE)) using the updated bu and Q, and it stays unchanged until
        // b is XORed into it at the end.
        this.state.aw = this.state.Q & ~this.state.cE;
        this.state.aw = this.state.Y ^ this.state.aw;
        this.state.aw = this.state.bu | this.state.aw;
        this.state.b = this.state.Q & ~this.state.cy;
        // cu = bE ^ bn feeds aU, W, cD, cg and r, which chain through a and av into o.
        this.state.cu = this.state.bE ^ this.state.bn;
        this.state.aU = this.state.cu & ~this.state.l;
        this.state.aU = this.state.af ^ this.state.aU;
        this.state.W = this.state.aU ^ this.state.W;
        this.state.cD = this.state.W ^ this.state.cD;
        this.state.cg = this.state.cu ^ this.state.cg;
        this.state.r = this.state.cg ^ this.state.r;
        this.state.a = this.state.r ^ this.state.a;
        this.state.av = this.state.a ^ this.state.av;
        this.state.o = this.state.av ^ this.state.o;
        // av = cF ^ (o & cF) leaves cF & ~o; with cF 1100 and o 1010 that is 0100. The steps that
        // follow pair o with the w and cF combinations made earlier.
        this.state.av = this.state.o & this.state.cF;
        this.state.av = this.state.cF ^ this.state.av;
        this.state.a = this.state.aA ^ this.state.o;
        this.state.r = this.state.o & this.state.cF;
        this.state.r = this.state.w ^ this.state.r;
        this.state.cg = this.state.o & this.state.bL;
        this.state.W = this.state.o & ~this.state.cF;
        this.state.W = this.state.cF ^ this.state.W;
        this.state.aU = this.state.o & this.state.w;
        this.state.aU = this.state.bL ^ this.state.aU;
        this.state.af = this.state.o & this.state.cA;
        this.state.af = this.state.d ^ this.state.af;
        this.state.d = this.state.o & this.state.d;
        this.state.d = this.state.ba ^ this.state.d;
        this.state.bA = this.state.o & ~this.state.B;
        this.state.bA = this.state.bL ^ this.state.bA;
        this.state.bR = this.state.o & ~this.state.cF;
        this.state.bR = this.state.w ^ this.state.bR;
        this.state.aS = this.state.o & ~this.state.cF;
        this.state.aS = this.state.cA ^ this.state.aS;
        this.state.ca = this.state.o & this.state.B;
        this.state.ca = this.state.B ^ this.state.ca;
        this.state.bH = this.state.o & ~this.state.aA;
        this.state.bH = this.state.ba ^ this.state.bH;
        this.state.ba = this.state.o & this.state.cF;
        this.state.ba = this.state.cA ^ this.state.ba;
        // cA is reused for ch ^ (cu & ~l) only after its w-based value has been read for aS and
        // ba.
        this.state.cA = this.state.cu & ~this.state.l;
        this.state.cA = this.state.ch ^ this.state.cA;
        this.state.ae = this.state.cA ^ this.state.ae;
        this.state.ae = this.state.ae & ~this.state.P;
        this.state.ae = this.state.bi & ~this.state.ae;
        this.state.cA = this.state.cf | this.state.cu;
        this.state.cA = this.state.aV ^ this.state.cA;
        this.state.cA = this.state.cA & ~this.state.P;
        this.state.cA = this.state.cw ^ this.state.cA;
        this.state.cA = this.state.bi & this.state.cA;
        this.state.cA = this.state.bh ^ this.state.cA;
        // bb takes in the cA chain, and K takes in the cc and ae chain; every earlier read of K
        // saw its entry value.
        this.state.bb = this.state.cA ^ this.state.bb;
        this.state.aa = this.state.cu ^ this.state.aa;
        this.state.aa = this.state.cf | this.state.aa;
        this.state.aa = this.state.ck ^ this.state.aa;
        this.state.cc = this.state.aa ^ this.state.cc;
        this.state.ae = this.state.cc ^ this.state.ae;
        this.state.K = this.state.ae ^ this.state.K;
        this.state.cq = this.state.cq & ~this.state.bn;
        this.state.aP = this.state.bn & this.state.aP;
        this.state.aP = this.state.bz & this.state.aP;
        this.state.bp = this.state.bn & ~this.state.bp;
        this.state.bp = this.state.cv ^ this.state.bp;
        this.state.bp = this.state.bz & this.state.bp;
        this.state.bp = this.state.g ^ this.state.bp;
        this.state.bp = this.state.cf | this.state.bp;
        this.state.cr = this.state.bn & this.state.cr;
        this.state.cr = this.state.aT ^ this.state.cr;
        this.state.cr = this.state.bz & this.state.cr;
        this.state.cr = this.state.cq ^ this.state.cr;
        this.state.cr = this.state.cf | this.state.cr;
        this.state.cr = this.state.au ^ this.state.cr;
        // M is updated a second time, from the cr chain; every earlier combination with M used its
        // first update.
        this.state.M = this.state.cr ^ this.state.M;
        this.state.cr = this.state.cf | this.state.bn;
        this.state.cr = this.state.bx ^ this.state.cr;
        this.state.cr = this.state.P | this.state.cr;
        this.state.cs = this.state.bn & ~this.state.cs;
        this.state.cs = this.state.ai ^ this.state.cs;
        this.state.ai = this.state.l | this.state.bn;
        this.state.ai = this.state.cf | this.state.ai;
        this.state.ai = this.state.aQ ^ this.state.ai;
        this.state.cr = this.state.ai ^ this.state.cr;
        this.state.cr = this.state.bi & ~this.state.cr;
        this.state.cr = this.state.cD ^ this.state.cr;
        // With ay updated, ay, G and cd are combined: cr = G | ay, cD and cr both become cd | cr,
        // and cr is then XORed with ay. cq = G & ~ay, cv = ay & ~G and g = (ay & G) ^ cd follow.
        this.state.ay = this.state.cr ^ this.state.ay;
        this.state.cr = this.state.G | this.state.ay;
        this.state.cD = this.state.cd | this.state.cr;
        this.state.cr = this.state.cd | this.state.cr;
        this.state.cr = this.state.ay ^ this.state.cr;
        this.state.ai = this.state.ay ^ this.state.G;
        this.state.aQ = this.state.cd | this.state.ai;
        this.state.bx = this.state.ai & ~this.state.cd;
        this.state.au = this.state.ai ^ this.state.cd;
        this.state.cq = this.state.G & ~this.state.ay;
        this.state.aT = this.state.G & ~this.state.cq;
        this.state.aT = this.state.cd | this.state.aT;
        this.state.aT = this.state.cq ^ this.state.aT;
        this.state.cB = this.state.cq ^ this.state.cB;
        this.state.bx = this.state.cq ^ this.state.bx;
        this.state.g = this.state.ay & this.state.G;
        this.state.g = this.state.g ^ this.state.cd;
        this.state.cv = this.state.ay & ~this.state.G;
        this.state.ae = this.state.G | this.state.cv;
        this.state.aQ = this.state.ae ^ this.state.aQ;
        this.state.ae = this.state.ae & ~this.state.cd;
        this.state.ae = this.state.ay ^ this.state.ae;
        this.state.cc = this.state.cd | this.state.cv;
        this.state.cc = this.state.ai ^ this.state.cc;
        this.state.ai = this.state.cv & ~this.state.cd;
        this.state.ag = this.state.cv ^ this.state.ag;
        // cp is built from bn, bY, bz and cs, merged with bp and folded into y; y's entry value
        // was read only once, near the top.
        this.state.cp = this.state.bn & ~this.state.cp;
        this.state.cp = this.state.bY ^ this.state.cp;
        this.state.cp = this.state.bz & ~this.state.cp;
        this.state.cp = this.state.cs ^ this.state.cp;
        this.state.bp = this.state.cp ^ this.state.bp;
        this.state.y = this.state.bp ^ this.state.y;
        // The new y masks the ay, G and cd combinations and aI gates most of them; the results end
        // in cr, bp, bB, aD, cc, aF, cq, g and ag.
        this.state.cr = this.state.cr & ~this.state.y;
        this.state.cr = this.state.au ^ this.state.cr;
        this.state.bp = this.state.bB & this.state.y;
        this.state.bp = this.state.aF ^ this.state.bp;
        this.state.bp = this.state.aI & ~this.state.bp;
        this.state.ae = this.state.y | this.state.ae;
        this.state.aD = this.state.y & ~this.state.aD;
        this.state.aD = this.state.aQ ^ this.state.aD;
        this.state.bB = this.state.bB & this.state.y;
        this.state.bB = this.state.cD ^ this.state.bB;
        this.state.bp = this.state.bB ^ this.state.bp;
        this.state.bB = this.state.cq & ~this.state.y;
        this.state.bB = this.state.cq ^ this.state.bB;
        this.state.bB = this.state.aI & ~this.state.bB;
        this.state.bB = this.state.aD ^ this.state.bB;
        this.state.cc = this.state.y & ~this.state.cc;
        this.state.cc = this.state.au ^ this.state.cc;
        this.state.aF = this.state.y & ~this.state.aF;
        this.state.aF = this.state.bx ^ this.state.aF;
        this.state.aF = this.state.aI & ~this.state.aF;
        this.state.aF = this.state.ae ^ this.state.aF;
        this.state.cq = this.state.y & ~this.state.cq;
        this.state.cq = this.state.ay ^ this.state.cq;
        this.state.cq = this.state.aI & ~this.state.cq;
        this.state.cq = this.state.cr ^ this.state.cq;
        this.state.aT = this.state.aT ^ this.state.y;
        this.state.cr = this.state.y & ~this.state.g;
        this.state.cr = this.state.ay ^ this.state.cr;
        this.state.cr = this.state.cr & this.state.aI;
        this.state.cr = this.state.aT ^ this.state.cr;
        this.state.g = this.state.y | this.state.g;
        this.state.g = this.state.au ^ this.state.g;
        this.state.g = this.state.aI & ~this.state.g;
        this.state.au = this.state.G | this.state.y;
        this.state.ag = this.state.ag & this.state.y;
        this.state.ag = this.state.cB ^ this.state.ag;
        this.state.ag = this.state.aI & ~this.state.ag;
        this.state.ag = this.state.cc ^ this.state.ag;
        this.state.cc = this.state.y & ~this.state.G;
        this.state.ai = this.state.ai & this.state.y;
        this.state.ai = this.state.G ^ this.state.ai;
        this.state.g = this.state.ai ^ this.state.g;
        this.state.ai = this.state.y & ~this.state.G;
        // ct, am and cm are merged into aP, which finally takes in S.
        this.state.ct = this.state.bn & this.state.ct;
        this.state.ct = this.state.bG ^ this.state.ct;
        this.state.aP = this.state.ct ^ this.state.aP;
        this.state.aP = this.state.aP & ~this.state.cf;
        this.state.am = this.state.bn & ~this.state.am;
        this.state.am = this.state.cl ^ this.state.am;
        this.state.cm = this.state.am ^ this.state.cm;
        this.state.aP = this.state.cm ^ this.state.aP;
        this.state.aP = this.state.aP ^ this.state.S;
        // bs is updated only after every step that needed its entry value; the chain then reaches
        // bl.
        this.state.bs = this.state.S & ~this.state.bs;
        this.state.bs = this.state.aY ^ this.state.bs;
        this.state.bk = this.state.bs ^ this.state.bk;
        this.state.at = this.state.bk ^ this.state.at;
        this.state.aR = this.state.at ^ this.state.aR;
        this.state.bl = this.state.aR ^ this.state.bl;
        // bl and j form aR = j & ~bl, bk = bl & j, aW = bl & ~j and at = bl ^ j, each then masked
        // by bE and al. With j 1100 and bl 1010: aR 0100, bk 1000, aW 0010, at 0110.
        this.state.aR = this.state.j & ~this.state.bl;
        this.state.at = this.state.bE & this.state.aR;
        this.state.bk = this.state.bl & this.state.j;
        this.state.aY = this.state.bE & this.state.bk;
        this.state.aY = this.state.aR ^ this.state.aY;
        this.state.aY = this.state.al | this.state.aY;
        this.state.aR = this.state.j | this.state.bl;
        this.state.aR = this.state.bE & ~this.state.aR;
        this.state.aR = this.state.aR & this.state.al;
        this.state.aR = this.state.aW ^ this.state.aR;
        this.state.aW = this.state.bl & ~this.state.j;
        this.state.S = this.state.bE & this.state.aW;
        this.state.S = this.state.aW ^ this.state.S;
        this.state.S = this.state.S & this.state.al;
        this.state.at = this.state.aW ^ this.state.at;
        this.state.cm = this.state.al | this.state.at;
        this.state.at = this.state.at & this.state.al;
        this.state.aW = this.state.j | this.state.aW;
        this.state.am = this.state.bE & this.state.aW;
        this.state.am = this.state.bk ^ this.state.am;
        this.state.at = this.state.am ^ this.state.at;
        this.state.aW = this.state.aW ^ this.state.bE;
        this.state.aW = this.state.al & this.state.aW;
        this.state.aW = this.state.bM ^ this.state.aW;
        this.state.aW = this.state.aL & ~this.state.aW;
        this.state.bM = this.state.bl & ~this.state.al;
        this.state.bM = this.state.bS ^ this.state.bM;
        this.state.bM = this.state.aL & ~this.state.bM;
        this.state.bM = this.state.at ^ this.state.bM;
        this.state.bM = this.state.bM & ~this.state.bi;
        this.state.at = this.state.bl ^ this.state.j;
        this.state.bO = this.state.at ^ this.state.bO;
        this.state.bO = this.state.aL & this.state.bO;
        this.state.bO = this.state.aR ^ this.state.bO;
        this.state.aR = this.state.bE & ~this.state.at;
        this.state.aR = this.state.j ^ this.state.aR;
        this.state.bS = this.state.al | this.state.aR;
        this.state.aR = this.state.al | this.state.aR;
        this.state.am = this.state.bE & ~this.state.at;
        this.state.am = this.state.bl ^ this.state.am;
        this.state.aR = this.state.am ^ this.state.aR;
        this.state.aR = this.state.aL & ~this.state.aR;
        this.state.aR = this.state.cm ^ this.state.aR;
        this.state.aR = this.state.aR & ~this.state.bi;
        this.state.cm = this.state.bE & ~this.state.at;
        this.state.cm = this.state.al | this.state.cm;
        this.state.bk = this.state.bE & ~this.state.bl;
        this.state.bk = this.state.at ^ this.state.bk;
        this.state.bk = this.state.bk ^ this.state.al;
        this.state.bI = this.state.bl ^ this.state.bI;
        this.state.aY = this.state.bI ^ this.state.aY;
        this.state.t = this.state.aY ^ this.state.t;
        this.state.aR = this.state.t ^ this.state.aR;
        // E takes in the aR chain; r then drops the bits of this new E, while every earlier
        // combination with E used its entry value.
        this.state.E = this.state.aR ^ this.state.E;
        this.state.r = this.state.r & ~this.state.E;
        this.state.aR = this.state.aL & this.state.bI;
        this.state.aR = this.state.bk ^ this.state.aR;
        this.state.bM = this.state.aR ^ this.state.bM;
        // O is updated and paired with y and G: bM = O ^ y, bk = O & ~y, ae = y & ~O, and several
        // of these are masked with ~G. The O masks near the top used its entry value.
        this.state.O = this.state.bM ^ this.state.O;
        this.state.bM = this.state.O ^ this.state.y;
        this.state.aR = this.state.G | this.state.O;
        this.state.aR = this.state.bM ^ this.state.aR;
        this.state.bk = this.state.O & ~this.state.y;
        this.state.t = this.state.bk & ~this.state.G;
        this.state.aY = this.state.bk & ~this.state.G;
        this.state.cl = this.state.y | this.state.bk;
        this.state.ct = this.state.cl & ~this.state.G;
        this.state.bG = this.state.cl & ~this.state.G;
        this.state.bG = this.state.y ^ this.state.bG;
        this.state.ai = this.state.bk ^ this.state.ai;
        this.state.cB = this.state.bk & ~this.state.G;
        this.state.cB = this.state.y ^ this.state.cB;
        this.state.aT = this.state.O | this.state.y;
        this.state.au = this.state.aT ^ this.state.au;
        this.state.aT = this.state.O & ~this.state.G;
        this.state.ae = this.state.y & ~this.state.O;
        this.state.aY = this.state.ae ^ this.state.aY;
        this.state.bx = this.state.y & ~this.state.ae;
        this.state.ct = this.state.bx ^ this.state.ct;
        this.state.aD = this.state.G | this.state.bx;
        this.state.aD = this.state.ae ^ this.state.aD;
        this.state.cD = this.state.ae & ~this.state.G;
        this.state.cD = this.state.cl ^ this.state.cD;
        this.state.cl = this.state.ae ^ this.state.G;
        this.state.aQ = this.state.O & ~this.state.G;
        this.state.aQ = this.state.O ^ this.state.aQ;
        this.state.cp = this.state.O & this.state.y;
        this.state.cp = this.state.cp & ~this.state.G;
        this.state.cp = this.state.bx ^ this.state.cp;
        this.state.bS = this.state.bI ^ this.state.bS;
        this.state.bS = this.state.aL & this.state.bS;
        this.state.cm = this.state.bI ^ this.state.cm;
        this.state.bS = this.state.cm ^ this.state.bS;
        this.state.bS = this.state.bS | this.state.bi;
        this.state.bS = this.state.bO ^ this.state.bS;
        // m takes in bS; bS is then restarted from bE & bl and carried through al, am, aL and bi
        // into A.
        this.state.m = this.state.bS ^ this.state.m;
        this.state.bS = this.state.bE & this.state.bl;
        this.state.bS = this.state.at ^ this.state.bS;
        this.state.at = this.state.al & this.state.bS;
        this.state.at = this.state.bI ^ this.state.at;
        this.state.aW = this.state.at ^ this.state.aW;
        this.state.bS = this.state.al & ~this.state.bS;
        this.state.bS = this.state.am ^ this.state.bS;
        this.state.bS = this.state.aL & this.state.bS;
        this.state.bS = this.state.S ^ this.state.bS;
        this.state.bS = this.state.bi | this.state.bS;
        this.state.bS = this.state.aW ^ this.state.bS;
        this.state.A = this.state.bS ^ this.state.A;
        // With A updated, its combinations with e, Y, cy, cz and Q are formed and masked by bu.
        // For example bS = e ^ (A & e) is e & ~A; with e 1100 and A 1010 that is 0100 before Q
        // masks it.
        this.state.bS = this.state.A & this.state.e;
        this.state.bS = this.state.e ^ this.state.bS;
        this.state.bS = this.state.Q & ~this.state.bS;
        this.state.aW = this.state.A & this.state.cy;
        this.state.aW = this.state.e ^ this.state.aW;
        this.state.S = this.state.Q & ~this.state.aW;
        this.state.aW = this.state.Q & ~this.state.aW;
        this.state.am = this.state.e ^ this.state.A;
        this.state.am = this.state.Q & ~this.state.am;
        this.state.at = this.state.A & this.state.bJ;
        this.state.at = this.state.bJ ^ this.state.at;
        this.state.bI = this.state.Q & ~this.state.A;
        this.state.bO = this.state.A & this.state.e;
        this.state.bO = this.state.cE ^ this.state.bO;
        this.state.bO = this.state.Q & ~this.state.bO;
        this.state.cm = this.state.A & ~this.state.cy;
        this.state.cm = this.state.cz ^ this.state.cm;
        this.state.bI = this.state.cm ^ this.state.bI;
        this.state.bS = this.state.cm ^ this.state.bS;
        this.state.bS = this.state.bS & ~this.state.bu;
        this.state.cm = this.state.A & ~this.state.e;
        this.state.cm = this.state.cz ^ this.state.cm;
        this.state.cm = this.state.Q & this.state.cm;
        this.state.bx = this.state.A & this.state.cz;
        this.state.bx = this.state.cz ^ this.state.bx;
        this.state.cs = this.state.A & ~this.state.cz;
        this.state.cs = this.state.Y ^ this.state.cs;
        this.state.am = this.state.cs ^ this.state.am;
        this.state.am = this.state.am & ~this.state.bu;
        this.state.aq = this.state.A & ~this.state.aq;
        this.state.aq = this.state.aq & ~this.state.Q;
        this.state.aq = this.state.bu | this.state.aq;
        this.state.aq = this.state.bI ^ this.state.aq;
        // bI is reused for Q & ~(cE ^ (A & Y)) only after its earlier value has been taken into
        // aq.
        this.state.bI = this.state.A & this.state.Y;
        this.state.bI = this.state.cE ^ this.state.bI;
        this.state.bI = this.state.Q & ~this.state.bI;
        this.state.cs = this.state.A & this.state.e;
        this.state.cs = this.state.Q & ~this.state.cs;
        this.state.cs = this.state.at ^ this.state.cs;
        this.state.cs = this.state.cs & ~this.state.bu;
        // cv = e ^ (A & ~cz) goes into b, and b is folded into aw as the last step, so aw's final
        // value depends on the updated A, Q and bu.
        this.state.cv = this.state.A & ~this.state.cz;
        this.state.cv = this.state.e ^ this.state.cv;
        this.state.b = this.state.cv ^ this.state.b;
        this.state.aw = this.state.b ^ this.state.aw;
    }

    /**
     * Takes an extra byte that is never read and passes only the aeu on to the private
     * constructor, so the byte's value has no effect.
     */
    afg(aeu state, byte accessMarker) {
        this(state);
    }
}
