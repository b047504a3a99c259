package com.web;

/**
 * Handed in by Unity; the web panel's menu choices.
 */
public interface IWebCallback {
    void OnWebClose();

    void OnPerformActionAgree();

    void OnPerformActionReject();
}
