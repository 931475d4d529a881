/* Stand-in for a ROM framework API: the ROM's meta-ball material parameters of a view (type only). */
package com.oplus.view.material;

public class OplusMaterialMetaBallParams {
}
