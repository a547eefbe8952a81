/*
 * Applies one long, fixed network of XOR, AND, OR and AND-NOT steps to the fields of a shared aeu
 * object and rewrites them in place; apart from its reference to that object the class holds no
 * data. The only entry point is the aev method a, whose byte arrays play no part, so all input and
 * output pass through the aeu fields. Many fields are used twice: first their incoming value is
 * read, then they are overwritten as scratch. The order of the assignments therefore defines the
 * result, and moving a line changes which value later lines see. Because every operator is
 * bitwise, each bit position is transformed independently by the same boolean function, and each
 * call starts from whatever earlier calls left in the object.
 */
package com.google.ads.interactivemedia.v3.internal;

/**
 * Implements aev by rewriting the fields of the wrapped aeu. Code outside this class can only
 * create instances through the two-argument constructor, because the one-argument constructor is
 * private.
 */
final class afa implements aev {
    /**
     * The aeu whose fields a reads and rewrites. It is set once at construction and never
     * replaced, so every call on this instance works on the same object.
     */
    private final aeu a;

    /**
     * Stores the reference as given, so changes made by a are visible to every other holder of the
     * same aeu.
     */
    private afa(aeu state) {
        this.a = state;
    }

    // Runs a fixed sequence of boolean operations over the shared state's fields; the arrays are not read.
    @Override
    public final void a(byte[] input, byte[] output) {
        // ce is only a temporary here: it collects bq ^ ce ^ z and folds that into bS, and the
        // result is discarded when ce is reassigned a few lines below.
        this.a.ce = this.a.bq ^ this.a.ce;
        this.a.ce = this.a.ce ^ this.a.z;
        this.a.bS = this.a.ce ^ this.a.bS;
        // Reads bU's incoming value before bU is overwritten with b ^ ad. br keeps this result
        // until it is folded into av and later into bw.
        this.a.br = this.a.z & this.a.br;
        this.a.br = this.a.bU ^ this.a.br;
        this.a.bU = this.a.b ^ this.a.ad;
        this.a.ce = this.a.bU ^ this.a.N;
        // N | bU XORed with bU reduces to N & ~bU. For N=0b1100 and bU=0b1010 the OR is 0b1110 and
        // the XOR gives 0b0100.
        this.a.bq = this.a.N | this.a.bU;
        this.a.bq = this.a.bU ^ this.a.bq;
        this.a.av = this.a.bq ^ this.a.av;
        // N | bU is computed again because bq was consumed by the av update just above. Dropping
        // the repetition would feed the wrong value into bP.
        this.a.bq = this.a.N | this.a.bU;
        this.a.bq = this.a.bq & (~this.a.al);
        this.a.bq = this.a.bZ ^ this.a.bq;
        this.a.bP = this.a.bq ^ this.a.bP;
        // Builds a chain from b & ~N through ad, al, bI and V into bq, which then absorbs av.
        // After that, av is free to be reused as scratch.
        this.a.bq = this.a.b & (~this.a.N);
        this.a.bq = this.a.ad ^ this.a.bq;
        this.a.bq = this.a.al | this.a.bq;
        this.a.bq = this.a.bI ^ this.a.bq;
        this.a.bq = this.a.V | this.a.bq;
        this.a.bq = this.a.av ^ this.a.bq;
        // The masked term uses bR's incoming value. bR is rewritten with ad & b only after this
        // chain, so these lines must stay above that assignment.
        this.a.av = this.a.b ^ this.a.r;
        this.a.av = this.a.av & this.a.z;
        this.a.av = this.a.bR ^ this.a.av;
        this.a.av = this.a.al & (~this.a.av);
        this.a.av = this.a.br ^ this.a.av;
        this.a.aV = this.a.av ^ this.a.aV;
        // A absorbs the accumulated aV. The two lines after it read the updated A, not its
        // incoming value.
        this.a.A = this.a.aV ^ this.a.A;
        this.a.aV = this.a.A & (~this.a.Q);
        this.a.av = this.a.Q | this.a.A;
        // bR now holds ad & b. The following steps derive bI, bF and aN from it, and later ad &
        // ~b.
        this.a.bR = this.a.ad & this.a.b;
        this.a.bI = this.a.bR & this.a.al;
        this.a.bI = this.a.bL ^ this.a.bI;
        this.a.bI = this.a.bI & (~this.a.V);
        this.a.bF = this.a.bR ^ this.a.bF;
        this.a.as = this.a.bF ^ this.a.as;
        this.a.as = this.a.V | this.a.as;
        this.a.bF = this.a.bR & (~this.a.N);
        this.a.bF = this.a.bU ^ this.a.bF;
        this.a.bF = this.a.al | this.a.bF;
        this.a.bF = this.a.ce ^ this.a.bF;
        this.a.aH = this.a.bF ^ this.a.aH;
        // aH's incoming value is read here before aH is reused for Q & ~ag; likewise au is read
        // before being set to A & ~ag.
        this.a.aH = this.a.aH | this.a.F;
        this.a.aH = this.a.au ^ this.a.aH;
        this.a.ag = this.a.aH ^ this.a.ag;
        this.a.aH = this.a.Q & (~this.a.ag);
        this.a.au = this.a.A & (~this.a.ag);
        this.a.bF = this.a.N | this.a.bR;
        this.a.bF = this.a.aN ^ this.a.bF;
        // bR & ~N XORed with bR leaves bR & N. For bR=0b1100 and N=0b1010 this gives 0b0100 and
        // then 0b1000. The later cb update consumes this aN.
        this.a.aN = this.a.bR & (~this.a.N);
        this.a.aN = this.a.bR ^ this.a.aN;
        this.a.bU = this.a.aN & (~this.a.al);
        this.a.bU = this.a.aL ^ this.a.bU;
        this.a.bI = this.a.bU ^ this.a.bI;
        this.a.bI = this.a.bI | this.a.F;
        this.a.bI = this.a.bq ^ this.a.bI;
        // ai absorbs bI. The block up to the cd reassignment combines ai with g, M and o, none of
        // which is written inside that block.
        this.a.ai = this.a.bI ^ this.a.ai;
        this.a.bI = this.a.g & this.a.ai;
        this.a.bq = this.a.g & (~this.a.ai);
        this.a.bq = this.a.bq & this.a.o;
        this.a.bq = this.a.ai ^ this.a.bq;
        this.a.bh = this.a.ai ^ this.a.bh;
        // aL and bU both receive g & (ai & ~M), so they hold the same value after these lines. aL
        // must be computed first because the second line overwrites bU.
        this.a.bU = this.a.ai & (~this.a.M);
        this.a.aL = this.a.g & this.a.bU;
        this.a.bU = this.a.g & this.a.bU;
        this.a.bU = this.a.ai ^ this.a.bU;
        this.a.cf = this.a.bU ^ this.a.cf;
        this.a.bU = this.a.bU & (~this.a.o);
        this.a.bU = this.a.ai ^ this.a.bU;
        this.a.bL = this.a.M & (~this.a.ai);
        this.a.bZ = this.a.g & this.a.bL;
        this.a.bZ = this.a.bL ^ this.a.bZ;
        this.a.bZ = this.a.bZ & (~this.a.o);
        this.a.bL = this.a.g & this.a.bL;
        this.a.bL = this.a.o & (~this.a.bL);
        this.a.bL = this.a.bh ^ this.a.bL;
        // bh = M | ai. The steps below mask it with ~ai, which gives M & ~ai, before bh is reset
        // to M & ai.
        this.a.bh = this.a.M | this.a.ai;
        this.a.bc = this.a.g & (~this.a.bh);
        this.a.bI = this.a.bh ^ this.a.bI;
        this.a.bI = this.a.o & (~this.a.bI);
        this.a.bC = this.a.bh & (~this.a.ai);
        this.a.bC = this.a.g & (~this.a.bC);
        this.a.bC = this.a.bh ^ this.a.bC;
        // With bh = M & ai, the ai & ~bh step below reduces to ai & ~M.
        this.a.bh = this.a.M & this.a.ai;
        this.a.aT = this.a.bh ^ this.a.g;
        this.a.aT = this.a.o | this.a.aT;
        this.a.be = this.a.ai & (~this.a.bh);
        this.a.bg = this.a.g & (~this.a.be);
        this.a.ao = this.a.bg & this.a.o;
        this.a.bg = this.a.o | this.a.bg;
        this.a.bg = this.a.cd ^ this.a.bg;
        this.a.be = this.a.g & (~this.a.be);
        this.a.be = this.a.bh ^ this.a.be;
        this.a.aT = this.a.be ^ this.a.aT;
        this.a.aO = this.a.bh ^ this.a.aO;
        this.a.aO = this.a.o & this.a.aO;
        this.a.aO = this.a.cd ^ this.a.aO;
        // cd's incoming value was already read by the bg and aO updates above. Only now is it
        // replaced by M ^ ai, so those reads must stay before this line.
        this.a.cd = this.a.M ^ this.a.ai;
        this.a.bG = this.a.g & (~this.a.cd);
        this.a.bG = this.a.bh ^ this.a.bG;
        this.a.bI = this.a.bG ^ this.a.bI;
        this.a.cd = this.a.cd ^ this.a.g;
        this.a.ao = this.a.cd ^ this.a.ao;
        // cb absorbs aN, which still holds bR & N from the earlier reduction, and is then routed
        // through V, bf and F into k.
        this.a.cb = this.a.aN ^ this.a.cb;
        this.a.cb = this.a.V | this.a.cb;
        this.a.cb = this.a.bf ^ this.a.cb;
        this.a.cb = this.a.cb & (~this.a.F);
        this.a.cb = this.a.bP ^ this.a.cb;
        this.a.k = this.a.cb ^ this.a.k;
        // ad & ~(ad & b) equals ad & ~b. With ad=0b1100 and b=0b1010, bR was 0b1000 and becomes
        // 0b0100 before N is ORed in.
        this.a.bR = this.a.ad & (~this.a.bR);
        this.a.bR = this.a.N | this.a.bR;
        this.a.bR = this.a.bY ^ this.a.bR;
        this.a.bY = this.a.al & (~this.a.bR);
        this.a.bY = this.a.ce ^ this.a.bY;
        this.a.am = this.a.bY ^ this.a.am;
        this.a.bR = this.a.bR & (~this.a.al);
        this.a.bR = this.a.bF ^ this.a.bR;
        this.a.as = this.a.bR ^ this.a.as;
        this.a.as = this.a.as & (~this.a.F);
        this.a.as = this.a.am ^ this.a.as;
        // i absorbs as. The lines after it pair i with G: am, bY and cb all equal i & G, and as
        // and bP equal i & ~G.
        this.a.i = this.a.as ^ this.a.i;
        this.a.as = this.a.i & (~this.a.G);
        this.a.am = this.a.i & this.a.G;
        // bR and bF receive the same value, am & ~y, and later diverge.
        this.a.bR = this.a.am & (~this.a.y);
        this.a.bF = this.a.am & (~this.a.y);
        this.a.bY = this.a.i & this.a.G;
        // i & ~G XORed with G gives i | G. For i=0b1100 and G=0b1010 this is 0b0100, then 0b1110.
        this.a.ce = this.a.i & (~this.a.G);
        this.a.ce = this.a.G ^ this.a.ce;
        this.a.cb = this.a.i & this.a.G;
        this.a.bP = this.a.i & (~this.a.G);
        // bf holds j & ~b until it has been folded into both bw and ap. It is replaced with a term
        // from r and b only after both uses.
        this.a.bf = this.a.j & (~this.a.b);
        this.a.bw = this.a.bf ^ this.a.bw;
        this.a.bw = this.a.bw & (~this.a.al);
        this.a.bw = this.a.br ^ this.a.bw;
        this.a.bV = this.a.bw ^ this.a.bV;
        // E absorbs bV. The following lines pair the new E with a and ac to form masked terms that
        // are read after ak is updated.
        this.a.E = this.a.bV ^ this.a.E;
        this.a.aL = this.a.E | this.a.aL;
        this.a.aL = this.a.bq ^ this.a.aL;
        this.a.bC = this.a.E | this.a.bC;
        this.a.bC = this.a.be ^ this.a.bC;
        this.a.bZ = this.a.E | this.a.bZ;
        this.a.bZ = this.a.aT ^ this.a.bZ;
        this.a.bN = this.a.E ^ this.a.bN;
        // aT = a | E, so the aT & ~E step below reduces to a & ~E, the same value that is later
        // built as aD.
        this.a.aT = this.a.a | this.a.E;
        this.a.be = this.a.aT & (~this.a.E);
        this.a.bq = this.a.ac & (~this.a.be);
        this.a.bq = this.a.a ^ this.a.bq;
        this.a.bV = this.a.ac & (~this.a.aT);
        this.a.bV = this.a.aT ^ this.a.bV;
        this.a.bw = this.a.ac & (~this.a.aT);
        // br = a & E. cd and the first value of bG both equal ac & br; bG then has E added.
        this.a.br = this.a.a & this.a.E;
        this.a.aN = this.a.ac & this.a.br;
        this.a.aN = this.a.a ^ this.a.aN;
        this.a.cd = this.a.ac & this.a.br;
        this.a.bG = this.a.ac & this.a.br;
        this.a.bG = this.a.E ^ this.a.bG;
        // aD = a & ~E. bp, aJ, aS, ch and finally aD itself each take ac & aD before some of them
        // are extended by further XORs.
        this.a.aD = this.a.a & (~this.a.E);
        this.a.bw = this.a.aD ^ this.a.bw;
        this.a.bp = this.a.ac & this.a.aD;
        this.a.az = this.a.aD ^ this.a.ac;
        this.a.aJ = this.a.ac & this.a.aD;
        this.a.aJ = this.a.E ^ this.a.aJ;
        this.a.aS = this.a.ac & this.a.aD;
        this.a.ch = this.a.ac & this.a.aD;
        this.a.ch = this.a.br ^ this.a.ch;
        this.a.aD = this.a.ac & this.a.aD;
        // bh's value M & ai from the ai block is masked here by ~E and mixed with bc's incoming
        // value before bc is reassigned.
        this.a.bh = this.a.bh & (~this.a.E);
        this.a.bh = this.a.bc ^ this.a.bh;
        this.a.bc = this.a.ac & this.a.E;
        this.a.bc = this.a.br ^ this.a.bc;
        // ci = E & ~a. It first enters bp and is then narrowed to ac & ci.
        this.a.ci = this.a.E & (~this.a.a);
        this.a.bp = this.a.ci ^ this.a.bp;
        this.a.ci = this.a.ac & this.a.ci;
        this.a.bI = this.a.E | this.a.bI;
        this.a.bI = this.a.bL ^ this.a.bI;
        this.a.bL = this.a.ac & this.a.E;
        this.a.bL = this.a.a ^ this.a.bL;
        this.a.cf = this.a.cf & (~this.a.E);
        this.a.cf = this.a.aO ^ this.a.cf;
        this.a.bg = this.a.bg & (~this.a.E);
        this.a.bg = this.a.ao ^ this.a.bg;
        // ao = a ^ E. aO takes ac & ~ao before ao itself is narrowed to ac & ~ao and XORed with a.
        this.a.ao = this.a.a ^ this.a.E;
        this.a.aO = this.a.ac & (~this.a.ao);
        this.a.ci = this.a.ao ^ this.a.ci;
        this.a.aS = this.a.ao ^ this.a.aS;
        this.a.ao = this.a.ac & (~this.a.ao);
        this.a.ao = this.a.a ^ this.a.ao;
        this.a.bU = this.a.bU & (~this.a.E);
        this.a.bU = this.a.aF ^ this.a.bU;
        // ap, bs and aR form a chain from bf into O through H and n. n's incoming value is read
        // here before n is reused as y & ~O.
        this.a.ap = this.a.bf ^ this.a.ap;
        this.a.bs = this.a.ap ^ this.a.bs;
        this.a.aR = this.a.bs ^ this.a.aR;
        this.a.aR = this.a.H & (~this.a.aR);
        this.a.aR = this.a.n ^ this.a.aR;
        this.a.O = this.a.aR ^ this.a.O;
        // aR and n both get y & ~O, and bs and ap both get O | y.
        this.a.aR = this.a.y & (~this.a.O);
        this.a.n = this.a.y & (~this.a.O);
        this.a.bs = this.a.O | this.a.y;
        this.a.ap = this.a.O | this.a.y;
        // r | b XORed with b reduces to r & ~b. For r=0b1100 and b=0b1010 this gives 0b1110, then
        // 0b0100.
        this.a.bf = this.a.r | this.a.b;
        this.a.bf = this.a.b ^ this.a.bf;
        this.a.bf = this.a.bf & this.a.z;
        this.a.bf = this.a.ca ^ this.a.bf;
        this.a.aM = this.a.bf ^ this.a.aM;
        this.a.aM = this.a.H & (~this.a.aM);
        this.a.aM = this.a.bS ^ this.a.aM;
        this.a.m = this.a.aM ^ this.a.m;
        // ba, aC and L form a chain through c, bJ, ae and bu. c and ae are only read here and are
        // rewritten much further down.
        this.a.ba = this.a.ba & (~this.a.c);
        this.a.ba = this.a.bJ ^ this.a.ba;
        this.a.aC = this.a.ba ^ this.a.aC;
        this.a.aC = this.a.ae | this.a.aC;
        this.a.aC = this.a.bu ^ this.a.aC;
        // L absorbs aC, and every L-gated step below reads this new L. The gated terms pass
        // through aj or bA before reaching q and later fields.
        this.a.L = this.a.aC ^ this.a.L;
        this.a.aq = this.a.L & this.a.aq;
        this.a.aq = this.a.s ^ this.a.aq;
        this.a.aq = this.a.aq | this.a.aj;
        this.a.s = this.a.L & this.a.ax;
        this.a.s = this.a.an ^ this.a.s;
        this.a.s = this.a.bA | this.a.s;
        this.a.bK = this.a.L & this.a.bK;
        this.a.bK = this.a.aQ ^ this.a.bK;
        this.a.aA = this.a.L & (~this.a.aA);
        this.a.aA = this.a.by ^ this.a.aA;
        this.a.aw = this.a.L & this.a.aw;
        this.a.aw = this.a.ay ^ this.a.aw;
        this.a.aw = this.a.aw | this.a.aj;
        this.a.ay = this.a.L & (~this.a.bo);
        this.a.ay = this.a.aB ^ this.a.ay;
        this.a.s = this.a.ay ^ this.a.s;
        this.a.ax = this.a.L & this.a.ax;
        this.a.ax = this.a.bO ^ this.a.ax;
        this.a.ax = this.a.bA | this.a.ax;
        this.a.bv = this.a.L & this.a.bv;
        this.a.bv = this.a.at ^ this.a.bv;
        this.a.bv = this.a.bv & (~this.a.aj);
        this.a.aG = this.a.L & (~this.a.aG);
        this.a.aG = this.a.ar ^ this.a.aG;
        this.a.aq = this.a.aG ^ this.a.aq;
        // q absorbs aq. The block that follows builds combinations of q, G and i, masked further
        // by y and a.
        this.a.q = this.a.aq ^ this.a.q;
        this.a.aq = this.a.G & this.a.q;
        this.a.cb = this.a.aq ^ this.a.cb;
        this.a.cb = this.a.y | this.a.cb;
        this.a.aG = this.a.G & (~this.a.aq);
        this.a.aG = this.a.i & (~this.a.aG);
        this.a.aG = this.a.aq ^ this.a.aG;
        this.a.ar = this.a.i & this.a.aq;
        this.a.at = this.a.i & this.a.q;
        this.a.bO = this.a.at & (~this.a.y);
        this.a.bO = this.a.ce ^ this.a.bO;
        this.a.at = this.a.y | this.a.at;
        this.a.ay = this.a.G & (~this.a.q);
        this.a.ay = this.a.ay ^ this.a.i;
        this.a.bF = this.a.ay ^ this.a.bF;
        this.a.bF = this.a.bF & (~this.a.a);
        this.a.aB = this.a.q & (~this.a.G);
        this.a.by = this.a.i & this.a.aB;
        this.a.by = this.a.aq ^ this.a.by;
        this.a.by = this.a.y | this.a.by;
        this.a.by = this.a.aG ^ this.a.by;
        this.a.bY = this.a.aB ^ this.a.bY;
        this.a.aG = this.a.bY & (~this.a.y);
        this.a.aG = this.a.as ^ this.a.aG;
        this.a.aG = this.a.aG & (~this.a.a);
        this.a.aG = this.a.bO ^ this.a.aG;
        this.a.bY = this.a.y & (~this.a.bY);
        this.a.bY = this.a.as ^ this.a.bY;
        this.a.bY = this.a.a | this.a.bY;
        this.a.bO = this.a.aB & (~this.a.a);
        this.a.aB = this.a.aB | this.a.y;
        // aq = q | G, so the aq & ~G step below reduces to q & ~G.
        this.a.aq = this.a.q | this.a.G;
        this.a.aQ = this.a.aq ^ this.a.i;
        this.a.cb = this.a.aQ ^ this.a.cb;
        this.a.aQ = this.a.aq & (~this.a.G);
        this.a.bP = this.a.aQ ^ this.a.bP;
        this.a.an = this.a.bP | this.a.y;
        this.a.an = this.a.am ^ this.a.an;
        this.a.an = this.a.an & (~this.a.a);
        this.a.bP = this.a.bP | this.a.y;
        this.a.bP = this.a.ay ^ this.a.bP;
        this.a.bY = this.a.bP ^ this.a.bY;
        this.a.bP = this.a.i & (~this.a.aq);
        this.a.bP = this.a.aq ^ this.a.bP;
        this.a.bP = this.a.y & (~this.a.bP);
        this.a.bP = this.a.ce ^ this.a.bP;
        this.a.bO = this.a.bP ^ this.a.bO;
        // bP now holds q ^ G and feeds at, bR and ar.
        this.a.bP = this.a.q ^ this.a.G;
        this.a.ce = this.a.i & this.a.bP;
        this.a.ce = this.a.aQ ^ this.a.ce;
        this.a.aB = this.a.ce ^ this.a.aB;
        this.a.aB = this.a.aB & (~this.a.a);
        this.a.aB = this.a.by ^ this.a.aB;
        this.a.at = this.a.bP ^ this.a.at;
        this.a.bF = this.a.at ^ this.a.bF;
        this.a.bR = this.a.bP ^ this.a.bR;
        this.a.bR = this.a.a | this.a.bR;
        this.a.bR = this.a.cb ^ this.a.bR;
        this.a.ar = this.a.bP ^ this.a.ar;
        this.a.ar = this.a.y & this.a.ar;
        this.a.ar = this.a.as ^ this.a.ar;
        this.a.an = this.a.ar ^ this.a.an;
        // bl, bo, bd and bn combine their incoming values with L. bd reaches w, and bo and bn
        // reach ak and aa.
        this.a.bl = this.a.L & this.a.bl;
        this.a.bl = this.a.bB ^ this.a.bl;
        this.a.ax = this.a.bl ^ this.a.ax;
        this.a.bo = this.a.L & (~this.a.bo);
        this.a.bo = this.a.bD ^ this.a.bo;
        this.a.bo = this.a.bo | this.a.bA;
        this.a.bd = this.a.L & (~this.a.bd);
        this.a.bd = this.a.bk ^ this.a.bd;
        this.a.bd = this.a.bd & (~this.a.aj);
        this.a.bd = this.a.aA ^ this.a.bd;
        // w absorbs bd. The next lines use w to select terms that are folded, in turn, into D, H,
        // Z and ad.
        this.a.w = this.a.bd ^ this.a.w;
        this.a.bh = this.a.w & (~this.a.bh);
        this.a.bh = this.a.bg ^ this.a.bh;
        this.a.D = this.a.bh ^ this.a.D;
        this.a.aL = this.a.aL & this.a.w;
        this.a.aL = this.a.bU ^ this.a.aL;
        this.a.H = this.a.aL ^ this.a.H;
        this.a.bC = this.a.w & (~this.a.bC);
        this.a.bC = this.a.bI ^ this.a.bC;
        this.a.Z = this.a.bC ^ this.a.Z;
        this.a.cf = this.a.w & (~this.a.cf);
        this.a.cf = this.a.bZ ^ this.a.cf;
        this.a.ad = this.a.cf ^ this.a.ad;
        // bn is gated by L and mixed with bM, joins bo, and is then masked by ah and ax before
        // being folded into ak.
        this.a.bn = this.a.L & (~this.a.bn);
        this.a.bn = this.a.bM ^ this.a.bn;
        this.a.bo = this.a.bn ^ this.a.bo;
        this.a.bn = this.a.ah & this.a.bo;
        this.a.bn = this.a.ax ^ this.a.bn;
        // ak absorbs bn. The terms built earlier from a, E and ac are masked by ak here and routed
        // through M and U into l, j, B and aj.
        this.a.ak = this.a.bn ^ this.a.ak;
        this.a.bn = this.a.ch & (~this.a.ak);
        this.a.bn = this.a.ao ^ this.a.bn;
        this.a.bn = this.a.M & (~this.a.bn);
        this.a.ao = this.a.bq & (~this.a.ak);
        this.a.ao = this.a.bG ^ this.a.ao;
        this.a.aT = this.a.aT & (~this.a.ak);
        this.a.aT = this.a.aN ^ this.a.aT;
        this.a.aT = this.a.M & (~this.a.aT);
        this.a.aJ = this.a.aJ & (~this.a.ak);
        this.a.aJ = this.a.bq ^ this.a.aJ;
        this.a.aN = this.a.ak & (~this.a.bp);
        this.a.aN = this.a.br ^ this.a.aN;
        this.a.bV = this.a.bV & (~this.a.ak);
        this.a.bV = this.a.E ^ this.a.bV;
        this.a.aT = this.a.bV ^ this.a.aT;
        this.a.aT = this.a.U | this.a.aT;
        this.a.bV = this.a.bq & (~this.a.ak);
        this.a.bV = this.a.ch ^ this.a.bV;
        this.a.bV = this.a.M & this.a.bV;
        this.a.bL = this.a.ak | this.a.bL;
        this.a.bL = this.a.az ^ this.a.bL;
        this.a.bV = this.a.bL ^ this.a.bV;
        this.a.aT = this.a.bV ^ this.a.aT;
        // l absorbs the accumulated aT, and aT is reused at once as scratch.
        this.a.l = this.a.aT ^ this.a.l;
        this.a.an = this.a.an & (~this.a.ak);
        this.a.an = this.a.bY ^ this.a.an;
        this.a.F = this.a.an ^ this.a.F;
        // With F=0b1100 and ad=0b1010 the next lines give an=0b1110, aT=0b0100, bV=0b1000,
        // bL=0b0010, az=0b0100, bG=0b0110 and bM=0b0010. So aT equals az and bL equals bM. an
        // keeps F | ad until it is XORed with N much later.
        this.a.an = this.a.F | this.a.ad;
        this.a.aT = this.a.an & (~this.a.ad);
        this.a.bV = this.a.ad & this.a.F;
        this.a.bL = this.a.ad & (~this.a.bV);
        this.a.az = this.a.F & (~this.a.ad);
        this.a.bG = this.a.F ^ this.a.ad;
        this.a.bM = this.a.ad & (~this.a.F);
        this.a.aS = this.a.aS & (~this.a.ak);
        this.a.aS = this.a.be ^ this.a.aS;
        this.a.be = this.a.ak | this.a.ci;
        this.a.be = this.a.bw ^ this.a.be;
        this.a.be = this.a.M & (~this.a.be);
        this.a.be = this.a.aJ ^ this.a.be;
        this.a.aG = this.a.ak | this.a.aG;
        this.a.aG = this.a.bF ^ this.a.aG;
        this.a.aG = this.a.aG ^ this.a.bA;
        this.a.bF = this.a.ak & (~this.a.a);
        this.a.bF = this.a.ch ^ this.a.bF;
        this.a.bF = this.a.M & this.a.bF;
        this.a.bF = this.a.aN ^ this.a.bF;
        this.a.bF = this.a.U | this.a.bF;
        this.a.bF = this.a.be ^ this.a.bF;
        // j absorbs bF, which combined the ak-masked terms with M and U.
        this.a.j = this.a.bF ^ this.a.j;
        this.a.cd = this.a.cd & (~this.a.ak);
        this.a.cd = this.a.aD ^ this.a.cd;
        this.a.cd = this.a.M & (~this.a.cd);
        this.a.cd = this.a.ao ^ this.a.cd;
        this.a.bc = this.a.ak | this.a.bc;
        this.a.bc = this.a.bp ^ this.a.bc;
        this.a.bn = this.a.bc ^ this.a.bn;
        this.a.aB = this.a.ak & (~this.a.aB);
        this.a.aB = this.a.bY ^ this.a.aB;
        // B absorbs aB, and aB is reused for a & ~ak mixed with bN.
        this.a.B = this.a.aB ^ this.a.B;
        this.a.aB = this.a.a & (~this.a.ak);
        this.a.aB = this.a.bN ^ this.a.aB;
        this.a.aB = this.a.M & (~this.a.aB);
        this.a.bO = this.a.bO & (~this.a.ak);
        this.a.bO = this.a.bR ^ this.a.bO;
        this.a.P = this.a.bO ^ this.a.P;
        // bO, bR, bY, bp and ao all receive H & P, and bN holds H & ~P.
        this.a.bO = this.a.H & this.a.P;
        this.a.bR = this.a.H & this.a.P;
        this.a.bN = this.a.H & (~this.a.P);
        this.a.bY = this.a.H & this.a.P;
        // H & ~P XORed with P equals P | H; the result is masked by ~d once d is updated.
        this.a.bc = this.a.H & (~this.a.P);
        this.a.bc = this.a.P ^ this.a.bc;
        this.a.bp = this.a.H & this.a.P;
        this.a.ao = this.a.H & this.a.P;
        this.a.bq = this.a.ak | this.a.bq;
        this.a.bq = this.a.aO ^ this.a.bq;
        this.a.aB = this.a.bq ^ this.a.aB;
        this.a.aB = this.a.aB & (~this.a.U);
        this.a.aB = this.a.cd ^ this.a.aB;
        // aj absorbs aB, and aB is reused at once for aj ^ F. That value is masked by ~x right
        // after x is updated.
        this.a.aj = this.a.aB ^ this.a.aj;
        this.a.aB = this.a.aj ^ this.a.F;
        this.a.br = this.a.ak | this.a.br;
        this.a.br = this.a.ci ^ this.a.br;
        this.a.br = this.a.M & (~this.a.br);
        this.a.br = this.a.aS ^ this.a.br;
        this.a.br = this.a.U | this.a.br;
        this.a.br = this.a.bn ^ this.a.br;
        // br now also carries ah. From here on br serves as a mask in the block that follows R's
        // update.
        this.a.br = this.a.br ^ this.a.ah;
        this.a.bo = this.a.bo | this.a.ah;
        this.a.bo = this.a.ax ^ this.a.bo;
        // aa absorbs bo. C, K, S, g and ai then select terms from aa that feed d, f, x and r.
        this.a.aa = this.a.bo ^ this.a.aa;
        this.a.bo = this.a.C | this.a.aa;
        this.a.bo = this.a.K & (~this.a.bo);
        this.a.bo = this.a.aa ^ this.a.bo;
        // ax = aa & ~C, so the aa & ~ax step below reduces to aa & C.
        this.a.ax = this.a.aa & (~this.a.C);
        this.a.bn = this.a.aa & (~this.a.ax);
        this.a.aS = this.a.S | this.a.bn;
        this.a.ci = this.a.K & this.a.ax;
        this.a.ci = this.a.ax ^ this.a.ci;
        this.a.bW = this.a.ax ^ this.a.bW;
        this.a.bW = this.a.bW & (~this.a.S);
        this.a.bW = this.a.bt ^ this.a.bW;
        this.a.bW = this.a.g & this.a.bW;
        this.a.cd = this.a.K & this.a.ax;
        this.a.bz = this.a.ax ^ this.a.bz;
        this.a.bW = this.a.bz ^ this.a.bW;
        this.a.bW = this.a.bW & (~this.a.ai);
        this.a.bz = this.a.K & (~this.a.aa);
        this.a.aY = this.a.aa ^ this.a.aY;
        this.a.aY = this.a.aY & (~this.a.S);
        this.a.aY = this.a.aa ^ this.a.aY;
        this.a.aY = this.a.g & this.a.aY;
        this.a.aY = this.a.bo ^ this.a.aY;
        this.a.aY = this.a.ai | this.a.aY;
        this.a.bo = this.a.aa & (~this.a.S);
        this.a.bo = this.a.ci ^ this.a.bo;
        this.a.bo = this.a.g & this.a.bo;
        this.a.bo = this.a.bi ^ this.a.bo;
        this.a.bo = this.a.ai | this.a.bo;
        // bi = C & ~aa. Below, aD is C & aa and bt is C ^ aa.
        this.a.bi = this.a.C & (~this.a.aa);
        this.a.bq = this.a.K & (~this.a.bi);
        this.a.bq = this.a.aa ^ this.a.bq;
        this.a.bq = this.a.S | this.a.bq;
        this.a.bq = this.a.cd ^ this.a.bq;
        this.a.bq = this.a.g & this.a.bq;
        this.a.cd = this.a.K & (~this.a.bi);
        this.a.cd = this.a.cd & (~this.a.S);
        this.a.aO = this.a.bi & (~this.a.S);
        this.a.bi = this.a.K & this.a.bi;
        this.a.bi = this.a.C ^ this.a.bi;
        this.a.bi = this.a.bi & this.a.S;
        this.a.bi = this.a.g & (~this.a.bi);
        this.a.aD = this.a.C & this.a.aa;
        this.a.bF = this.a.K & this.a.aD;
        this.a.bF = this.a.aa ^ this.a.bF;
        this.a.bF = this.a.bF & (~this.a.S);
        this.a.bF = this.a.ci ^ this.a.bF;
        this.a.bF = this.a.g & (~this.a.bF);
        this.a.aD = this.a.aD ^ this.a.K;
        this.a.aD = this.a.aD & this.a.S;
        this.a.aD = this.a.bt ^ this.a.aD;
        this.a.aD = this.a.g & this.a.aD;
        // bt = C ^ aa. It is extended to bt ^ K and then bt ^ K ^ S before entering bi and d.
        this.a.bt = this.a.C ^ this.a.aa;
        this.a.ci = this.a.K & (~this.a.bt);
        this.a.ci = this.a.bn ^ this.a.ci;
        this.a.aS = this.a.ci ^ this.a.aS;
        this.a.aD = this.a.aS ^ this.a.aD;
        this.a.aS = this.a.bt ^ this.a.K;
        this.a.ci = this.a.aS ^ this.a.S;
        this.a.bi = this.a.ci ^ this.a.bi;
        this.a.aY = this.a.bi ^ this.a.aY;
        // d absorbs aY. aY is reused as d & H, and bc is masked by ~d.
        this.a.d = this.a.aY ^ this.a.d;
        this.a.bc = this.a.bc & (~this.a.d);
        this.a.aY = this.a.d & this.a.H;
        this.a.bz = this.a.bt ^ this.a.bz;
        this.a.cd = this.a.bz ^ this.a.cd;
        this.a.bF = this.a.cd ^ this.a.bF;
        this.a.bo = this.a.bF ^ this.a.bo;
        // f absorbs bo. The next lines form bo = f ^ Z and bF = f | Z; cd and bz both equal f &
        // ~Z, bi = f & Z and ci = Z & ~f.
        this.a.f = this.a.bo ^ this.a.f;
        this.a.bo = this.a.f ^ this.a.Z;
        this.a.bF = this.a.f | this.a.Z;
        this.a.cd = this.a.bF & (~this.a.Z);
        this.a.bz = this.a.f & (~this.a.Z);
        this.a.bi = this.a.Z & this.a.f;
        this.a.ci = this.a.Z & (~this.a.bi);
        this.a.bn = this.a.K & this.a.bt;
        this.a.bn = this.a.ax ^ this.a.bn;
        this.a.aO = this.a.bn ^ this.a.aO;
        this.a.bn = this.a.g & this.a.aO;
        this.a.bn = this.a.aO ^ this.a.bn;
        this.a.bn = this.a.ai | this.a.bn;
        this.a.bn = this.a.aD ^ this.a.bn;
        // x absorbs bn, and the pending aB term is masked by ~x immediately.
        this.a.x = this.a.bn ^ this.a.x;
        this.a.aB = this.a.aB & (~this.a.x);
        this.a.bn = this.a.K & (~this.a.bt);
        this.a.bn = this.a.bt ^ this.a.bn;
        this.a.bn = this.a.S | this.a.bn;
        this.a.bn = this.a.aS ^ this.a.bn;
        this.a.bq = this.a.bn ^ this.a.bq;
        this.a.bW = this.a.bq ^ this.a.bW;
        // r absorbs bW, after which bW is free for reuse.
        this.a.r = this.a.bW ^ this.a.r;
        this.a.bx = this.a.L & (~this.a.bx);
        this.a.bx = this.a.aE ^ this.a.bx;
        this.a.bv = this.a.bx ^ this.a.bv;
        // e absorbs bv. The bT mask and the steps after it read this new e.
        this.a.e = this.a.bv ^ this.a.e;
        this.a.bT = this.a.e | this.a.bT;
        this.a.bT = this.a.bX ^ this.a.bT;
        this.a.bT = this.a.m & (~this.a.bT);
        // bX = A & e, so the e & ~bX step below reduces to e & ~A.
        this.a.bX = this.a.A & this.a.e;
        this.a.bv = this.a.e & (~this.a.bX);
        this.a.bx = this.a.Q | this.a.bv;
        this.a.bx = this.a.bX ^ this.a.bx;
        this.a.aE = this.a.ag | this.a.bx;
        this.a.bW = this.a.ag | this.a.bv;
        this.a.av = this.a.bv ^ this.a.av;
        this.a.bv = this.a.bv ^ this.a.Q;
        this.a.bq = this.a.Q | this.a.bX;
        this.a.bq = this.a.e ^ this.a.bq;
        this.a.aV = this.a.bX ^ this.a.aV;
        this.a.aV = this.a.ag | this.a.aV;
        this.a.aV = this.a.bq ^ this.a.aV;
        // Q | bX XORed with bX reduces to Q & ~bX. bq is rebuilt several times in this region, so
        // each read sees only the most recent assignment.
        this.a.bq = this.a.Q | this.a.bX;
        this.a.bq = this.a.bX ^ this.a.bq;
        this.a.bq = this.a.ag | this.a.bq;
        this.a.bn = this.a.Q | this.a.bX;
        this.a.aS = this.a.aX & this.a.e;
        this.a.aS = this.a.cc ^ this.a.aS;
        this.a.aS = this.a.m & (~this.a.aS);
        this.a.bt = this.a.e & (~this.a.Q);
        this.a.aD = this.a.ag | this.a.bt;
        this.a.aD = this.a.bv ^ this.a.aD;
        this.a.aX = this.a.aX & (~this.a.e);
        this.a.aX = this.a.bH ^ this.a.aX;
        this.a.bT = this.a.aX ^ this.a.bT;
        this.a.cc = this.a.e | this.a.cc;
        this.a.cc = this.a.bm ^ this.a.cc;
        this.a.bm = this.a.A & (~this.a.e);
        this.a.aZ = this.a.e | this.a.aZ;
        this.a.aZ = this.a.bQ ^ this.a.aZ;
        this.a.aS = this.a.aZ ^ this.a.aS;
        this.a.bE = this.a.bE & this.a.e;
        this.a.bE = this.a.bH ^ this.a.bE;
        // bH = A ^ e. aZ and aX below each take bH & ~Q before diverging.
        this.a.bH = this.a.A ^ this.a.e;
        this.a.bn = this.a.bH ^ this.a.bn;
        this.a.bn = this.a.bn & (~this.a.ag);
        this.a.aZ = this.a.bH & (~this.a.Q);
        this.a.aX = this.a.Q | this.a.bH;
        this.a.aX = this.a.bm ^ this.a.aX;
        this.a.au = this.a.aX ^ this.a.au;
        this.a.aX = this.a.bH & (~this.a.Q);
        this.a.aX = this.a.A ^ this.a.aX;
        this.a.aU = this.a.aU & (~this.a.e);
        this.a.aU = this.a.bQ ^ this.a.aU;
        this.a.aU = this.a.m & this.a.aU;
        this.a.aU = this.a.cc ^ this.a.aU;
        this.a.cc = this.a.ag & (~this.a.aU);
        this.a.cc = this.a.bT ^ this.a.cc;
        this.a.al = this.a.cc ^ this.a.al;
        this.a.aU = this.a.aU & (~this.a.ag);
        this.a.aU = this.a.bT ^ this.a.aU;
        // ab absorbs aU. aU, bT and cc all take ab | D; the XOR with D reduces cc to ab & ~D, and
        // bQ is D ^ ab.
        this.a.ab = this.a.aU ^ this.a.ab;
        this.a.aU = this.a.ab | this.a.D;
        this.a.bT = this.a.ab | this.a.D;
        this.a.cc = this.a.ab | this.a.D;
        this.a.cc = this.a.D ^ this.a.cc;
        this.a.bQ = this.a.D ^ this.a.ab;
        this.a.aW = this.a.aW & (~this.a.e);
        this.a.aW = this.a.cg ^ this.a.aW;
        this.a.aW = this.a.m & this.a.aW;
        this.a.aW = this.a.bE ^ this.a.aW;
        this.a.bE = this.a.ag | this.a.aW;
        this.a.bE = this.a.aS ^ this.a.bE;
        // J absorbs bE. The next lines give cg and bm both as d & J, bv = J & ~d, aO = d | J, aN =
        // J ^ d and ch = J | d.
        this.a.J = this.a.bE ^ this.a.J;
        this.a.bE = this.a.d & (~this.a.J);
        this.a.cg = this.a.d & (~this.a.bE);
        this.a.bm = this.a.J & this.a.d;
        this.a.bv = this.a.J & (~this.a.d);
        this.a.aO = this.a.d | this.a.bv;
        // ax and be receive the same value, and so do aJ and bw.
        this.a.ax = this.a.bv & this.a.l;
        this.a.be = this.a.bv & this.a.l;
        this.a.aN = this.a.J ^ this.a.d;
        this.a.ch = this.a.J | this.a.d;
        this.a.aJ = this.a.l & (~this.a.ch);
        this.a.bw = this.a.l & (~this.a.ch);
        this.a.cf = this.a.ch & this.a.l;
        this.a.aW = this.a.aW & this.a.ag;
        this.a.aW = this.a.aS ^ this.a.aW;
        // X absorbs aW, and aW is reused for e & ~Q.
        this.a.X = this.a.aW ^ this.a.X;
        this.a.aW = this.a.e & (~this.a.Q);
        this.a.aW = this.a.bH ^ this.a.aW;
        this.a.bq = this.a.aW ^ this.a.bq;
        this.a.aW = this.a.e & (~this.a.A);
        this.a.aS = this.a.aW & (~this.a.Q);
        this.a.aS = this.a.bX ^ this.a.aS;
        this.a.bZ = this.a.aW & (~this.a.Q);
        this.a.bZ = this.a.aW ^ this.a.bZ;
        this.a.bn = this.a.bZ ^ this.a.bn;
        this.a.aW = this.a.aW & (~this.a.Q);
        this.a.aW = this.a.bH ^ this.a.aW;
        this.a.aE = this.a.aW ^ this.a.aE;
        this.a.aW = this.a.e & (~this.a.Q);
        this.a.aW = this.a.bX ^ this.a.aW;
        this.a.aW = this.a.aW & (~this.a.ag);
        // bX = e | A. bX & ~Q XORed with bX leaves bX & Q before the ag mask.
        this.a.bX = this.a.e | this.a.A;
        this.a.aW = this.a.bX ^ this.a.aW;
        this.a.bH = this.a.bX & (~this.a.Q);
        this.a.bH = this.a.bX ^ this.a.bH;
        this.a.bH = this.a.ag & this.a.bH;
        this.a.bH = this.a.bt ^ this.a.bH;
        // Q | bX XORed with bX gives Q & ~bX.
        this.a.bt = this.a.Q | this.a.bX;
        this.a.bt = this.a.bX ^ this.a.bt;
        this.a.bZ = this.a.ag | this.a.bt;
        this.a.bZ = this.a.bx ^ this.a.bZ;
        this.a.bW = this.a.bt ^ this.a.bW;
        this.a.bx = this.a.bt & this.a.ag;
        // bX & ~e with bX = e | A reduces to A & ~e.
        this.a.bC = this.a.bX & (~this.a.e);
        this.a.aH = this.a.bC ^ this.a.aH;
        this.a.bx = this.a.bC ^ this.a.bx;
        this.a.bC = this.a.ag | this.a.bC;
        this.a.bC = this.a.bt ^ this.a.bC;
        this.a.aZ = this.a.bX ^ this.a.aZ;
        this.a.aZ = this.a.ag | this.a.aZ;
        this.a.aZ = this.a.av ^ this.a.aZ;
        this.a.aP = this.a.L & (~this.a.aP);
        this.a.aP = this.a.aK ^ this.a.aP;
        this.a.aw = this.a.aP ^ this.a.aw;
        this.a.c = this.a.aw ^ this.a.c;
        this.a.aw = this.a.A & (~this.a.c);
        this.a.aw = this.a.c ^ this.a.aw;
        this.a.aP = this.a.c & (~this.a.O);
        this.a.aK = this.a.c ^ this.a.O;
        // av = c & ~y, and bX takes that masked by ~O. av is then reused for c & ~k.
        this.a.av = this.a.c & (~this.a.y);
        this.a.bX = this.a.av & (~this.a.O);
        this.a.bs = this.a.av ^ this.a.bs;
        this.a.bs = this.a.G & (~this.a.bs);
        this.a.av = this.a.c & (~this.a.k);
        this.a.bt = this.a.O | this.a.c;
        // bI = y & c, so the c & ~bI step below reduces to c & ~y.
        this.a.bI = this.a.y & this.a.c;
        this.a.aL = this.a.bI & (~this.a.O);
        this.a.bX = this.a.bI ^ this.a.bX;
        this.a.bX = this.a.G | this.a.bX;
        this.a.bt = this.a.bI ^ this.a.bt;
        this.a.bt = this.a.bt ^ this.a.G;
        this.a.bU = this.a.c & (~this.a.bI);
        this.a.bh = this.a.O | this.a.bU;
        this.a.bg = this.a.bh & (~this.a.G);
        this.a.bh = this.a.bh | this.a.G;
        this.a.aP = this.a.bU ^ this.a.aP;
        this.a.bd = this.a.bI & (~this.a.G);
        this.a.aA = this.a.c & (~this.a.G);
        // bk = y & ~c. bl and bB both take bk & ~O before bk is reset to y | c.
        this.a.bk = this.a.y & (~this.a.c);
        this.a.bl = this.a.bk & (~this.a.O);
        this.a.bB = this.a.bk & (~this.a.O);
        this.a.bB = this.a.c ^ this.a.bB;
        this.a.bB = this.a.G & this.a.bB;
        this.a.bB = this.a.bU ^ this.a.bB;
        this.a.aR = this.a.bk ^ this.a.aR;
        this.a.aR = this.a.aR & (~this.a.G);
        this.a.bk = this.a.y | this.a.c;
        this.a.bl = this.a.bk ^ this.a.bl;
        this.a.aA = this.a.bl ^ this.a.aA;
        this.a.bl = this.a.O | this.a.bk;
        this.a.bl = this.a.bI ^ this.a.bl;
        this.a.bl = this.a.bl | this.a.G;
        this.a.bl = this.a.bk ^ this.a.bl;
        this.a.bk = this.a.O | this.a.bk;
        this.a.bs = this.a.bk ^ this.a.bs;
        this.a.bd = this.a.bk ^ this.a.bd;
        this.a.bk = this.a.bk | this.a.G;
        this.a.bI = this.a.c & (~this.a.O);
        this.a.ar = this.a.bI & (~this.a.G);
        this.a.ar = this.a.aK ^ this.a.ar;
        // aK = y ^ c. It is later extended with O, so aK ends as y ^ c ^ O.
        this.a.aK = this.a.y ^ this.a.c;
        this.a.as = this.a.O | this.a.aK;
        this.a.as = this.a.as | this.a.G;
        this.a.bP = this.a.O | this.a.aK;
        this.a.bP = this.a.c ^ this.a.bP;
        this.a.as = this.a.bP ^ this.a.as;
        this.a.n = this.a.aK ^ this.a.n;
        this.a.bk = this.a.n ^ this.a.bk;
        this.a.n = this.a.aK & (~this.a.O);
        this.a.n = this.a.G & this.a.n;
        this.a.n = this.a.bI ^ this.a.n;
        this.a.ap = this.a.aK ^ this.a.ap;
        this.a.aR = this.a.ap ^ this.a.aR;
        this.a.aL = this.a.aK ^ this.a.aL;
        this.a.bX = this.a.aL ^ this.a.bX;
        this.a.aK = this.a.aK ^ this.a.O;
        this.a.bg = this.a.aK ^ this.a.bg;
        // bj's incoming value is masked by ~L here; L was last updated many lines above.
        this.a.bj = this.a.bj & (~this.a.L);
        this.a.bj = this.a.bD ^ this.a.bj;
        this.a.bA = this.a.bj & (~this.a.bA);
        this.a.bA = this.a.bK ^ this.a.bA;
        this.a.bK = this.a.ah & this.a.bA;
        this.a.bK = this.a.s ^ this.a.bK;
        this.a.I = this.a.bK ^ this.a.I;
        this.a.aZ = this.a.I | this.a.aZ;
        this.a.aZ = this.a.aH ^ this.a.aZ;
        this.a.bC = this.a.bC & (~this.a.I);
        this.a.bC = this.a.bx ^ this.a.bC;
        this.a.bC = this.a.Y & (~this.a.bC);
        this.a.bx = this.a.A & this.a.I;
        this.a.aH = this.a.bx & (~this.a.k);
        this.a.bK = this.a.I | this.a.c;
        // bK = I | c, so bK & ~c is I & ~c. aK, aL and bD all take A & ~(I & ~c) and then diverge.
        this.a.bj = this.a.bK | this.a.k;
        this.a.bD = this.a.bK & (~this.a.c);
        this.a.aK = this.a.A & (~this.a.bD);
        this.a.aL = this.a.A & (~this.a.bD);
        this.a.bD = this.a.A & (~this.a.bD);
        this.a.bD = this.a.c ^ this.a.bD;
        this.a.bD = this.a.bD & (~this.a.k);
        this.a.ap = this.a.A & (~this.a.bK);
        this.a.ap = this.a.k | this.a.ap;
        this.a.bI = this.a.c & this.a.I;
        this.a.aL = this.a.bI ^ this.a.aL;
        this.a.bP = this.a.aL & (~this.a.k);
        this.a.cb = this.a.c & (~this.a.bI);
        this.a.at = this.a.A & this.a.bI;
        this.a.at = this.a.bI ^ this.a.at;
        this.a.bj = this.a.at ^ this.a.bj;
        this.a.bW = this.a.bW & (~this.a.I);
        this.a.bW = this.a.aD ^ this.a.bW;
        this.a.bW = this.a.Y & (~this.a.bW);
        this.a.bW = this.a.aZ ^ this.a.bW;
        // V absorbs bW, and bW is reused at once as V & an.
        this.a.V = this.a.bW ^ this.a.V;
        this.a.bW = this.a.V & this.a.an;
        this.a.aX = this.a.aX & (~this.a.I);
        this.a.aX = this.a.bH ^ this.a.aX;
        this.a.aX = this.a.Y & (~this.a.aX);
        this.a.bH = this.a.I & (~this.a.c);
        this.a.aZ = this.a.A & this.a.bH;
        this.a.aZ = this.a.bI ^ this.a.aZ;
        this.a.aH = this.a.aZ ^ this.a.aH;
        this.a.aH = this.a.aI & this.a.aH;
        this.a.aH = this.a.bj ^ this.a.aH;
        this.a.aH = this.a.aH & (~this.a.bb);
        this.a.aZ = this.a.aI & this.a.aZ;
        this.a.bj = this.a.A & this.a.bH;
        this.a.bj = this.a.bK ^ this.a.bj;
        this.a.bj = this.a.bj | this.a.k;
        this.a.bj = this.a.aw ^ this.a.bj;
        this.a.bj = this.a.aI & (~this.a.bj);
        this.a.aS = this.a.I | this.a.aS;
        this.a.aS = this.a.bq ^ this.a.aS;
        this.a.aX = this.a.aS ^ this.a.aX;
        // v absorbs aX. aX is reused as f ^ v, and aS and aX both take D & ~(f ^ v).
        this.a.v = this.a.aX ^ this.a.v;
        this.a.aX = this.a.f ^ this.a.v;
        this.a.aS = this.a.D & (~this.a.aX);
        this.a.aX = this.a.D & (~this.a.aX);
        // v & ~f XORed with f equals f | v. For f=0b1100 and v=0b1010 this gives 0b0010, then
        // 0b1110.
        this.a.bq = this.a.v & (~this.a.f);
        this.a.bq = this.a.f ^ this.a.bq;
        this.a.aw = this.a.A & (~this.a.I);
        this.a.aw = this.a.bI ^ this.a.aw;
        this.a.bP = this.a.aw ^ this.a.bP;
        this.a.bP = this.a.aI & (~this.a.bP);
        this.a.aw = this.a.A & (~this.a.I);
        this.a.aw = this.a.c ^ this.a.aw;
        this.a.aw = this.a.aw & (~this.a.k);
        this.a.aw = this.a.aL ^ this.a.aw;
        this.a.aw = this.a.aI & this.a.aw;
        // aL = c & ~I. It feeds bI and bK, then becomes A & aL, and that value is read once more
        // before aL is reset.
        this.a.aL = this.a.c & (~this.a.I);
        this.a.bI = this.a.A & this.a.aL;
        this.a.bI = this.a.I ^ this.a.bI;
        this.a.bI = this.a.bI | this.a.k;
        this.a.bK = this.a.aL ^ this.a.A;
        this.a.aD = this.a.k & this.a.bK;
        this.a.aD = this.a.bx ^ this.a.aD;
        this.a.aD = this.a.aI & this.a.aD;
        this.a.bx = this.a.bK & (~this.a.k);
        this.a.av = this.a.bK ^ this.a.av;
        this.a.aw = this.a.av ^ this.a.aw;
        this.a.aw = this.a.aw & (~this.a.bb);
        this.a.aL = this.a.A & this.a.aL;
        this.a.bI = this.a.aL ^ this.a.bI;
        this.a.bI = this.a.aI & this.a.bI;
        // aL = I ^ c; it keeps this value until the A & aL step near the end.
        this.a.aL = this.a.I ^ this.a.c;
        this.a.av = this.a.A & (~this.a.aL);
        this.a.av = this.a.bH ^ this.a.av;
        this.a.av = this.a.k & this.a.av;
        this.a.av = this.a.at ^ this.a.av;
        this.a.av = this.a.aI & (~this.a.av);
        this.a.bx = this.a.aL ^ this.a.bx;
        this.a.aD = this.a.bx ^ this.a.aD;
        this.a.aD = this.a.aD | this.a.bb;
        this.a.bx = this.a.aL ^ this.a.k;
        this.a.bP = this.a.bx ^ this.a.bP;
        this.a.aw = this.a.bP ^ this.a.aw;
        // N absorbs aw. The block below mixes N with F, V, aj, al and x, and reads an, which still
        // holds F | ad.
        this.a.N = this.a.aw ^ this.a.N;
        this.a.aw = this.a.N | this.a.F;
        this.a.aw = this.a.aw & (~this.a.V);
        this.a.bP = this.a.F & (~this.a.N);
        this.a.bW = this.a.bP ^ this.a.bW;
        this.a.bW = this.a.al & (~this.a.bW);
        this.a.bP = this.a.N | this.a.F;
        this.a.bP = this.a.an ^ this.a.bP;
        this.a.bx = this.a.bP & this.a.V;
        this.a.bP = this.a.bP & this.a.V;
        this.a.at = this.a.N | this.a.F;
        this.a.at = this.a.bV ^ this.a.at;
        this.a.bH = this.a.V & (~this.a.at);
        this.a.bG = this.a.N | this.a.bG;
        this.a.bG = this.a.F ^ this.a.bG;
        this.a.by = this.a.aj & (~this.a.N);
        this.a.by = this.a.aj ^ this.a.by;
        this.a.ce = this.a.by & (~this.a.F);
        this.a.aQ = this.a.by & (~this.a.x);
        this.a.aq = this.a.an & (~this.a.N);
        this.a.aq = this.a.aT ^ this.a.aq;
        this.a.bP = this.a.aq ^ this.a.bP;
        this.a.bP = this.a.al & (~this.a.bP);
        this.a.aq = this.a.N | this.a.aj;
        this.a.aq = this.a.aj ^ this.a.aq;
        this.a.ay = this.a.aq & this.a.F;
        this.a.aq = this.a.aq & this.a.F;
        // am and the next bL both take N | bL from the same incoming bL, so they are equal until
        // bL is XORed with an.
        this.a.am = this.a.N | this.a.bL;
        this.a.aC = this.a.V | this.a.am;
        this.a.aC = this.a.at ^ this.a.aC;
        this.a.bW = this.a.aC ^ this.a.bW;
        this.a.bx = this.a.am ^ this.a.bx;
        this.a.bx = this.a.al & (~this.a.bx);
        this.a.bL = this.a.N | this.a.bL;
        this.a.bL = this.a.an ^ this.a.bL;
        this.a.bH = this.a.bL ^ this.a.bH;
        this.a.am = this.a.F & (~this.a.N);
        this.a.am = this.a.bM ^ this.a.am;
        this.a.am = this.a.am & (~this.a.V);
        this.a.am = this.a.bL ^ this.a.am;
        this.a.am = this.a.al & this.a.am;
        this.a.aC = this.a.az & (~this.a.N);
        this.a.aC = this.a.ad ^ this.a.aC;
        this.a.aw = this.a.aC ^ this.a.aw;
        this.a.bP = this.a.aw ^ this.a.bP;
        this.a.aw = this.a.az & (~this.a.N);
        this.a.at = this.a.N | this.a.aj;
        this.a.at = this.a.F & (~this.a.at);
        this.a.at = this.a.x | this.a.at;
        this.a.bu = this.a.N | this.a.an;
        this.a.ae = this.a.N | this.a.aT;
        this.a.ae = this.a.bV ^ this.a.ae;
        this.a.ae = this.a.V & (~this.a.ae);
        this.a.ae = this.a.bu ^ this.a.ae;
        this.a.am = this.a.ae ^ this.a.am;
        // an is finally reassigned here as (F | ad) ^ N, then masked by V.
        this.a.an = this.a.an ^ this.a.N;
        this.a.an = this.a.an & this.a.V;
        this.a.ae = this.a.N | this.a.aT;
        this.a.ae = this.a.aT ^ this.a.ae;
        this.a.an = this.a.ae ^ this.a.an;
        this.a.an = this.a.al & this.a.an;
        this.a.bu = this.a.ae & (~this.a.V);
        this.a.bu = this.a.bL ^ this.a.bu;
        this.a.bx = this.a.bu ^ this.a.bx;
        this.a.az = this.a.az & (~this.a.N);
        this.a.az = this.a.bV ^ this.a.az;
        this.a.bV = this.a.V & (~this.a.az);
        this.a.bV = this.a.bG ^ this.a.bV;
        this.a.bG = this.a.N | this.a.ad;
        this.a.bG = this.a.V & (~this.a.bG);
        this.a.bG = this.a.aC ^ this.a.bG;
        this.a.an = this.a.bG ^ this.a.an;
        this.a.bG = this.a.N | this.a.aj;
        this.a.aC = this.a.V & (~this.a.N);
        this.a.aC = this.a.aw ^ this.a.aC;
        this.a.aC = this.a.al & (~this.a.aC);
        this.a.aC = this.a.bV ^ this.a.aC;
        // bV = aj ^ N; it feeds ce and bM, both of which are then ORed with x.
        this.a.bV = this.a.aj ^ this.a.N;
        this.a.ce = this.a.bV ^ this.a.ce;
        this.a.ce = this.a.x | this.a.ce;
        this.a.aT = this.a.aT ^ this.a.N;
        this.a.aT = this.a.aT & this.a.V;
        this.a.aT = this.a.ae ^ this.a.aT;
        this.a.aT = this.a.al & (~this.a.aT);
        this.a.aT = this.a.bH ^ this.a.aT;
        this.a.bH = this.a.bM ^ this.a.N;
        this.a.bH = this.a.V & (~this.a.bH);
        this.a.bH = this.a.az ^ this.a.bH;
        this.a.bH = this.a.al & this.a.bH;
        this.a.bM = this.a.bM & (~this.a.N);
        this.a.bM = this.a.F ^ this.a.bM;
        this.a.bM = this.a.V & (~this.a.bM);
        this.a.bH = this.a.bM ^ this.a.bH;
        this.a.bM = this.a.aj & (~this.a.N);
        this.a.bM = this.a.F | this.a.bM;
        this.a.bM = this.a.bV ^ this.a.bM;
        this.a.bM = this.a.x | this.a.bM;
        this.a.aK = this.a.aL ^ this.a.aK;
        this.a.ap = this.a.aK ^ this.a.ap;
        this.a.bj = this.a.ap ^ this.a.bj;
        this.a.ap = this.a.k & this.a.aL;
        this.a.ap = this.a.bK ^ this.a.ap;
        this.a.bI = this.a.ap ^ this.a.bI;
        this.a.aD = this.a.bI ^ this.a.aD;
        // R absorbs aD. The block below combines R with f, Z, bF, bi, bz, cd and ci, gates the
        // results by br, J and B, and finishes in U, g and u.
        this.a.R = this.a.aD ^ this.a.R;
        this.a.aD = this.a.bF & (~this.a.R);
        this.a.bI = this.a.bF & (~this.a.R);
        this.a.bI = this.a.cd ^ this.a.bI;
        this.a.ap = this.a.br & this.a.bI;
        this.a.bK = this.a.bi & (~this.a.R);
        this.a.bK = this.a.br & this.a.bK;
        this.a.aK = this.a.bz & (~this.a.R);
        this.a.aK = this.a.ci ^ this.a.aK;
        this.a.aK = this.a.J & (~this.a.aK);
        this.a.az = this.a.R | this.a.f;
        this.a.az = this.a.Z ^ this.a.az;
        this.a.az = this.a.br & this.a.az;
        this.a.ae = this.a.f & (~this.a.R);
        this.a.ae = this.a.Z ^ this.a.ae;
        this.a.aw = this.a.f & (~this.a.R);
        this.a.aw = this.a.bF ^ this.a.aw;
        this.a.aw = this.a.br & this.a.aw;
        this.a.bu = this.a.f & (~this.a.R);
        this.a.bu = this.a.cd ^ this.a.bu;
        this.a.aw = this.a.bu ^ this.a.aw;
        this.a.aw = this.a.J & (~this.a.aw);
        this.a.bu = this.a.R | this.a.bi;
        this.a.bL = this.a.br & (~this.a.bu);
        this.a.ba = this.a.bz ^ this.a.R;
        this.a.bK = this.a.ba ^ this.a.bK;
        this.a.ba = this.a.bF & (~this.a.R);
        this.a.ba = this.a.f ^ this.a.ba;
        this.a.ba = this.a.ba | this.a.br;
        this.a.ba = this.a.ae ^ this.a.ba;
        // bJ starts from bo ^ R, which is gated by br and J; it is then combined with ba and the
        // B-gated az into g.
        this.a.bJ = this.a.bo ^ this.a.R;
        this.a.bJ = this.a.br & this.a.bJ;
        this.a.bJ = this.a.aD ^ this.a.bJ;
        this.a.bJ = this.a.J & (~this.a.bJ);
        this.a.bJ = this.a.ba ^ this.a.bJ;
        this.a.ba = this.a.R | this.a.bo;
        this.a.ba = this.a.br & this.a.ba;
        this.a.ba = this.a.bI ^ this.a.ba;
        this.a.aK = this.a.ba ^ this.a.aK;
        this.a.ba = this.a.f & (~this.a.R);
        this.a.ba = this.a.bo ^ this.a.ba;
        this.a.ba = this.a.br & (~this.a.ba);
        this.a.bz = this.a.bz & (~this.a.R);
        this.a.bz = this.a.bF ^ this.a.bz;
        // bF is rewritten here for the first time since it held f | Z, so the reads of bF above
        // use that value.
        this.a.bF = this.a.R | this.a.f;
        this.a.bF = this.a.bi ^ this.a.bF;
        this.a.bF = this.a.bF | this.a.br;
        this.a.bF = this.a.bu ^ this.a.bF;
        this.a.bF = this.a.J & this.a.bF;
        this.a.bF = this.a.bK ^ this.a.bF;
        this.a.bF = this.a.B & (~this.a.bF);
        this.a.cd = this.a.R | this.a.cd;
        this.a.cd = this.a.bi ^ this.a.cd;
        this.a.ap = this.a.cd ^ this.a.ap;
        // cd = ci ^ R, where ci is still Z & ~f. bK and ae are derived from it before cd is
        // narrowed by br, J and B.
        this.a.cd = this.a.ci ^ this.a.R;
        this.a.bK = this.a.br & this.a.cd;
        this.a.bK = this.a.ae ^ this.a.bK;
        this.a.ae = this.a.cd ^ this.a.br;
        this.a.aw = this.a.ae ^ this.a.aw;
        this.a.bF = this.a.aw ^ this.a.bF;
        this.a.bF = this.a.bF ^ this.a.aI;
        this.a.cd = this.a.br & (~this.a.cd);
        this.a.cd = this.a.bz ^ this.a.cd;
        this.a.cd = this.a.J & this.a.cd;
        this.a.cd = this.a.ci ^ this.a.cd;
        this.a.cd = this.a.B & (~this.a.cd);
        // f & ~R XORed with f gives f & R.
        this.a.ci = this.a.f & (~this.a.R);
        this.a.ci = this.a.f ^ this.a.ci;
        this.a.ba = this.a.ci ^ this.a.ba;
        this.a.ba = this.a.J & (~this.a.ba);
        this.a.ba = this.a.ap ^ this.a.ba;
        this.a.cd = this.a.ba ^ this.a.cd;
        // U absorbs cd. U was read as a mask in the ak block before this update.
        this.a.U = this.a.cd ^ this.a.U;
        this.a.cd = this.a.R | this.a.Z;
        this.a.cd = this.a.bi ^ this.a.cd;
        this.a.az = this.a.cd ^ this.a.az;
        this.a.az = this.a.J & (~this.a.az);
        this.a.az = this.a.bK ^ this.a.az;
        this.a.az = this.a.az & this.a.B;
        this.a.az = this.a.bJ ^ this.a.az;
        // g absorbs az. Earlier reads of g, in the ai block and the aa block, all saw its incoming
        // value.
        this.a.g = this.a.az ^ this.a.g;
        this.a.az = this.a.R | this.a.f;
        this.a.bL = this.a.az ^ this.a.bL;
        this.a.bo = this.a.bo & (~this.a.R);
        this.a.bo = this.a.J & this.a.bo;
        this.a.bo = this.a.bL ^ this.a.bo;
        this.a.bo = this.a.B & this.a.bo;
        this.a.bo = this.a.aK ^ this.a.bo;
        // u absorbs bo, and bo is not read again in this method.
        this.a.u = this.a.bo ^ this.a.u;
        this.a.aL = this.a.A & this.a.aL;
        this.a.aL = this.a.cb ^ this.a.aL;
        this.a.aZ = this.a.aL ^ this.a.aZ;
        this.a.aZ = this.a.bb | this.a.aZ;
        this.a.aZ = this.a.bj ^ this.a.aZ;
        // T absorbs aZ, and the closing lines combine T with D and ab.
        this.a.T = this.a.aZ ^ this.a.T;
        // bj = D ^ (ab | T | D), which reduces to (ab | T) & ~D.
        this.a.aZ = this.a.T | this.a.D;
        this.a.bj = this.a.ab | this.a.aZ;
        this.a.bj = this.a.D ^ this.a.bj;
        // ab | T XORed with T leaves ab & ~T, while cb below holds T & ~ab.
        this.a.aL = this.a.ab | this.a.T;
        this.a.aL = this.a.T ^ this.a.aL;
        this.a.cb = this.a.T & (~this.a.ab);
    }

    /**
     * The constructor available outside this class. The byte argument is neither stored nor read,
     * and construction is delegated to the private constructor.
     */
    afa(aeu state, byte unused) {
        this(state);
    }
}
