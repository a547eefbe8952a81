package com.google.android.gms.internal.ads;

/** One step over a shared zzbn state; ob is such a step. */
interface nq {
    void a(byte[] bytes, byte[] otherBytes);
}
