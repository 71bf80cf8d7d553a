package net.mivorio.dev694783.app755095.ads;

/**
 * Stand-in for the ad service's placements (see AdBanner).
 */
public enum AdPlacement {
    CONTENT
}
