package com.daasuu.ei;

/**
 * Stand-in for com.daasuu:EasingInterpolator (a dependency of the shinebutton aar that the registry
 * does not serve; without it a ShineButton click throws NoClassDefFoundError).
 * Only the ease that shinebutton uses.
 */
public enum Ease {
  QUART_OUT
}
