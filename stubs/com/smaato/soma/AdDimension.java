// Stand-in for the legacy Smaato SOMA SDK (not served): the banner dimension the adapter names.
package com.smaato.soma;

public enum AdDimension {
    DEFAULT, MEDIUMRECTANGLE
}
