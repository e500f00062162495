/*
 * A typed list of ExcelPIDCell entries that inherits all ArrayList behaviour.
 */
package org.telnetix.objects;

import java.util.ArrayList;

public final class ExcelPIDCells extends ArrayList<ExcelPIDCell> {
    private static final long serialVersionUID = 1L;
}
