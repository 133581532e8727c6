// Stand-in for the Gprinter SDK's ConnMethod: how a port reaches the printer.
package com.gprinter.utils;

public enum ConnMethod {
    BLUETOOTH
}
