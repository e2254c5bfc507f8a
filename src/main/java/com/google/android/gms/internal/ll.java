/*
 * Defers one call: run() passes the held zzke to the b method of outer's i field.
 */
package com.google.android.gms.internal;

class ll implements Runnable {
    final zzjy b;
    final zzke a;

    ll(zzjy outer, zzke item) {
        this.b = outer;
        this.a = item;
    }

    public void run() {
        this.b.i.b(this.a);
    }
}
