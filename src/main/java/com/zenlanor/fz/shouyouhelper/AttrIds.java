package com.zenlanor.fz.shouyouhelper;

/**
 * Declares no members, so callers have nothing to reference here.
 */
public final class AttrIds
{
}
