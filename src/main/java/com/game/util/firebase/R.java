package com.game.util.firebase;

public final class R {
  private R() {}
}
