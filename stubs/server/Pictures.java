// Stand-in for the app's backend game server (tests and local runs): the PNG pictures it serves,
// drawn with java.awt (headless): placeholder images and the check-code picture.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Pictures {
    static final int SYMBOLS = 36;
    private static final Color[] COLORS = { new Color(0xD32F2F), new Color(0x388E3C), new Color(0x1976D2),
            new Color(0xF57C00), new Color(0x7B1FA2), new Color(0x00838F) };

    private Pictures() {
    }

    /** A placeholder of w x h: a colour taken from the name, a lighter disc and a band. */
    static byte[] placeholder(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65536f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.2f, 1f));
        int r = Math.min(w, h) / 3;
        g.fillOval(w / 2 - r, h / 2 - r, 2 * r, 2 * r);
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.6f));
        g.fillRect(0, h - Math.max(2, h / 8), w, Math.max(2, h / 8));
        g.dispose();
        return png(img);
    }

    /**
     * The check-code picture read by GiftCheckCodeDialog: 144x180, a 144x36 prompt strip of four
     * 36 px symbols over a 3x3 grid of 48 px tiles (tile t at column t%3, row t/3). tiles[t] is the
     * symbol (0..35) of tile t; prompt[k] is the tile whose symbol is shown in prompt slot k. The
     * prompt symbol is pixel for pixel the 36x36 centre of its tile.
     */
    static byte[] captcha(int[] tiles, int[] prompt) throws IOException {
        BufferedImage img = new BufferedImage(144, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xDDDDDD));
        g.fillRect(0, 0, 144, 180);
        for (int k = 0; k < prompt.length; k++) {
            g.drawImage(symbol(tiles[prompt[k]]), 36 * k, 0, null);
        }
        for (int t = 0; t < 9; t++) {
            g.drawImage(symbol(tiles[t]), t % 3 * 48 + 6, 36 + t / 3 * 48 + 6, null);
        }
        g.dispose();
        return png(img);
    }

    /** Symbol s: shape s/6 (disc, square, triangle, diamond, ring, cross) in colour s%6. */
    private static BufferedImage symbol(int s) {
        BufferedImage img = new BufferedImage(36, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 36, 36);
        g.setColor(COLORS[s % 6]);
        switch (s / 6) {
            case 0 -> g.fillOval(4, 4, 28, 28);
            case 1 -> g.fillRect(6, 6, 24, 24);
            case 2 -> g.fillPolygon(new Polygon(new int[] { 18, 32, 4 }, new int[] { 4, 31, 31 }, 3));
            case 3 -> g.fillPolygon(new Polygon(new int[] { 18, 32, 18, 4 }, new int[] { 3, 18, 33, 18 }, 4));
            case 4 -> {
                g.fillOval(4, 4, 28, 28);
                g.setColor(Color.WHITE);
                g.fillOval(11, 11, 14, 14);
            }
            default -> {
                g.fillRect(14, 4, 8, 28);
                g.fillRect(4, 14, 28, 8);
            }
        }
        g.dispose();
        return img;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
