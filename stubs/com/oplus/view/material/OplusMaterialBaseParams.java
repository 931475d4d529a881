/* Stand-in for a ROM framework API: the ROM's base material parameters of a view (type only). */
package com.oplus.view.material;

public class OplusMaterialBaseParams {
}
