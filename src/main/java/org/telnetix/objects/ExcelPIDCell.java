/*
 * Holds one cell's text with its row and column, and is serializable so the cells in an
 * ExcelPIDCells list can be stored or sent.
 */
package org.telnetix.objects;

import java.io.Serializable;

public class ExcelPIDCell implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Value;
    public int row;
    public int column;

    /**
     * Leaves Value null and row and column at zero until the fields are set directly.
     */
    public ExcelPIDCell() {
    }

    public ExcelPIDCell(String Value, int row, int column)
    {
        this.Value = Value;
        this.row = row;
        this.column = column;
    }
}
