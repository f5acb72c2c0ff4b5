package com.lorranix.ngtv.ui.screen;

import com.lorranix.core.session.PromoType;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 16})
public final class PromoTypeMapping {
  // Maps PromoType ordinals to the branch numbers used when switching over them
  public static final int[] $SwitchMap$com$lorranix$core$promo$PromoType = new int[PromoType.values().length];

  static {
    // Any PromoType not listed keeps the array default 0, which matches none of the three numbered
    // branches.
    $SwitchMap$com$lorranix$core$promo$PromoType[PromoType.BIG_PROMO.ordinal()] = 1;
    $SwitchMap$com$lorranix$core$promo$PromoType[PromoType.SMALL_PROMO.ordinal()] = 2;
    $SwitchMap$com$lorranix$core$promo$PromoType[PromoType.PAUSED.ordinal()] = 3;
  }
}
