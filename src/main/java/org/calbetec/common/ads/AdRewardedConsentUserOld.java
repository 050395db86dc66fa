package org.calbetec.common.ads;

import androidx.lifecycle.b_2;
import androidx.lifecycle.c_2;
import androidx.lifecycle.m_2;

/**
 * Tracks only the resumed state. It has no ad logic of its own.
 */
public final class AdRewardedConsentUserOld implements c_2 {
    private boolean resumed;

    @Override
    public void d(m_2 owner) {
        b_2.a(this, owner);
    }

    @Override
    public void a(m_2 owner) {
        b_2.d(this, owner);
        resumed = true;
    }

    @Override
    public void i(m_2 owner) {
        b_2.c(this, owner);
        resumed = false;
    }

    @Override
    public void c(m_2 owner) {
        b_2.b(this, owner);
    }

    @Override
    public void q(m_2 owner) {
        b_2.e(this, owner);
    }

    @Override
    public void v(m_2 owner) {
        b_2.f(this, owner);
    }
}
