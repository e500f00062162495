package org.telnetix.command;

import java.io.IOException;

/**
 * Sends several commands in turn, e.g. the reader set-up commands, and keeps all their replies.
 */
public class ObdMultiCommand extends ObdCommand {

    private static final long serialVersionUID = 1L;

    private String[] cmds;

    /**
     * <p>Constructor for ObdMultiCommand.</p>
     *
     * @param id      a {@link Integer} object.
     * @param cmds    the commands, sent in this order.
     * @param desc    a {@link String} object.
     * @param resType a {@link String} object.
     * @param impType a {@link String} object.
     * @param pref    a {@link String} object.
     * @param isMain  a {@link Boolean} object.
     */
    public ObdMultiCommand(Integer id, String[] cmds, String desc, String resType, String impType, String pref, Boolean isMain) {
        super(id, String.join(" ", cmds), desc, resType, impType, pref, isMain);
        this.cmds = cmds;
    }

    /**
     * <p>Constructor for ObdMultiCommand.</p>
     *
     * @param other a {@link ObdMultiCommand} object.
     */
    public ObdMultiCommand(ObdMultiCommand other) {
        super(other);
        this.cmds = other.cmds;
    }

    /**
     * Sends each command and reads its reply before the next; the replies, each without its echo,
     * are kept one after the other. A stream failure stops the run and is kept.
     */
    @Override
    public void run() {
        StringBuilder replies = new StringBuilder();
        try {
            for (int i = 0; i < cmds.length; i++) {
                sendCmd(cmds[i]);
                readResult();
                replies.append(cleanReply(rawData, cmds[i])).append("\r");
            }
        } catch (IOException e) {
            setError(e);
        }
        rawData = replies.toString();
    }

    /**
     * Every reply line, separated by spaces, e.g. "ELM327 v1.5 OK OK".
     */
    @Override
    public String formatResult() {
        return getResult().replace("\r", " ");
    }
}
