// Stand-in for the Gprinter SDK's Command: the printer command language a port speaks.
package com.gprinter.utils;

public enum Command {
    TSC
}
