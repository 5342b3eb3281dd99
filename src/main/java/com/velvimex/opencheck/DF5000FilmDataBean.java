/*
 * Holds one vehicle film data record as plain mutable fields: series, build date, exterior color
 * and model. Four nested groups hang off it: a device with serial and type, the Enhance and
 * Overlap tables of string values under short codes, and Options with hide and cannotMeasure
 * strings. Nothing is validated or derived; each getter returns the field exactly as stored, and
 * the toString methods print fields for logging.
 */
package com.velvimex.opencheck;

public class DF5000FilmDataBean {

    private String seriesId;
    private String builtDate;
    private String exteriorColor;
    /**
     * The four nested groups start null, and neither constructor sets them, so callers must check
     * or set them before reading through them.
     */
    private Device device;
    private Enhance enhance;
    private Options options;
    private Overlap overlap;
    /**
     * 车型
     */
    private String modelId;

    /**
     * modelId is set only through its setter; neither constructor fills it.
     */
    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * Device is an inner, non-static class, so it can be created only with an enclosing bean. This
     * factory uses the current bean, but does not attach the new device; pass it to setDevice.
     */
    public Device initDevice() {
        return new Device();
    }

    /**
     * Leaves every field null.
     */
    public DF5000FilmDataBean() {

    }


    /**
     * Sets only series, build date and color; modelId and the nested groups stay null.
     */
    public DF5000FilmDataBean(String seriesId, String builtDate, String exteriorColor) {

        this.seriesId = seriesId;
        this.builtDate = builtDate;
        this.exteriorColor = exteriorColor;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getBuiltDate() {
        return builtDate;
    }

    public void setBuiltDate(String builtDate) {
        this.builtDate = builtDate;
    }

    public String getExteriorColor() {
        return exteriorColor;
    }

    public void setExteriorColor(String exteriorColor) {
        this.exteriorColor = exteriorColor;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * Stores the given reference, so later changes to that Device show through this bean.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    public Enhance getEnhance() {
        return enhance;
    }

    public void setEnhance(Enhance enhance) {
        this.enhance = enhance;
    }


    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public Overlap getOverlap() {
        return overlap;
    }

    public void setOverlap(Overlap overlap) {
        this.overlap = overlap;
    }


    @Override
    public String toString() {
        // Prints every field except modelId, under the label FilmDataEntity. Nested groups appear
        // through their own toString, or as null.
        return "FilmDataEntity [seriesId=" + seriesId + ", builtDate="
                + builtDate + ", exteriorColor=" + exteriorColor + ", device="
                + device + ", enhance=" + enhance + ", options=" + options
                + ", overlap=" + overlap + "]";
    }

    /**
     * Unlike the other groups, it is not static, so each Device keeps a reference to the bean that
     * created it.
     */
    public class Device {
        private String serial;
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        @Override
        public String toString() {
            // Prints type before serial, the reverse of the field order.
            return "Device [type=" + type + ", serial=" + serial + "]";
        }

    }

    /**
     * Twelve string values under short codes, all null until set, with no defaults and no checks.
     */
    public static class Enhance {
        private String F1;
        private String L1;
        private String L2;
        private String M5;
        private String H1;
        private String J1;
        private String D2;
        private String D1;
        private String M4;
        private String M3;
        private String M2;
        private String M1;

        public String getF1() {
            return F1;
        }

        /**
         * Java names are case-sensitive, so the parameter f1 and the field F1 are distinct, and
         * the plain assignment reaches the field without this.
         */
        public void setF1(String f1) {
            F1 = f1;
        }

        public String getL1() {
            return L1;
        }

        public void setL1(String l1) {
            L1 = l1;
        }

        public String getL2() {
            return L2;
        }

        public void setL2(String l2) {
            L2 = l2;
        }

        public String getM5() {
            return M5;
        }

        public void setM5(String m5) {
            M5 = m5;
        }

        public String getH1() {
            return H1;
        }

        public void setH1(String h1) {
            H1 = h1;
        }

        public String getJ1() {
            return J1;
        }

        public void setJ1(String j1) {
            J1 = j1;
        }

        public String getD2() {
            return D2;
        }

        public void setD2(String d2) {
            D2 = d2;
        }

        public String getD1() {
            return D1;
        }

        public void setD1(String d1) {
            D1 = d1;
        }

        public String getM4() {
            return M4;
        }

        public void setM4(String m4) {
            M4 = m4;
        }

        public String getM3() {
            return M3;
        }

        public void setM3(String m3) {
            M3 = m3;
        }

        public String getM2() {
            return M2;
        }

        public void setM2(String m2) {
            M2 = m2;
        }

        public String getM1() {
            return M1;
        }

        public void setM1(String m1) {
            M1 = m1;
        }

        @Override
        public String toString() {
            // Lists all twelve values in declaration order.
            return "Enhance [F1=" + F1 + ", L1=" + L1 + ", L2=" + L2 + ", M5="
                    + M5 + ", H1=" + H1 + ", J1=" + J1 + ", D2=" + D2 + ", D1="
                    + D1 + ", M4=" + M4 + ", M3=" + M3 + ", M2=" + M2 + ", M1="
                    + M1 + "]";
        }

    }

    /**
     * Unlike the other groups, both values start as empty strings. Getters return "" rather than
     * null unless a setter stores null.
     */
    public static class Options {
        private String hide = "";
        private String cannotMeasure = "";

        public String getHide() {
            return hide;
        }

        public void setHide(String hide) {
            this.hide = hide;
        }

        public String getCannotMeasure() {
            return cannotMeasure;
        }

        public void setCannotMeasure(String cannotMeasure) {
            this.cannotMeasure = cannotMeasure;
        }

        @Override
        public String toString() {
            // Prints hide, then cannotMeasure.
            return "Options [hide=" + hide + ", cannotMeasure=" + cannotMeasure
                    + "]";
        }

    }

    /**
     * Seventeen string values under short codes, all null until set. As in Enhance, the setters
     * rely on the case difference between parameter and field.
     */
    public static class Overlap {

        private String D;
        private String E;
        private String F;
        private String G;
        private String RC;
        private String RB;
        private String L;
        private String M;
        private String N;
        private String H;
        private String I;
        private String J;
        private String K;
        private String LA;
        private String LC;
        private String LB;
        private String RA;

        public String getD() {
            return D;
        }

        public void setD(String d) {
            D = d;
        }

        public String getE() {
            return E;
        }

        public void setE(String e) {
            E = e;
        }

        public String getF() {
            return F;
        }

        public void setF(String f) {
            F = f;
        }

        public String getG() {
            return G;
        }

        public void setG(String g) {
            G = g;
        }

        public String getRC() {
            return RC;
        }

        public void setRC(String rC) {
            RC = rC;
        }

        public String getRB() {
            return RB;
        }

        public void setRB(String rB) {
            RB = rB;
        }

        public String getL() {
            return L;
        }

        public void setL(String l) {
            L = l;
        }

        public String getM() {
            return M;
        }

        public void setM(String m) {
            M = m;
        }

        public String getN() {
            return N;
        }

        public void setN(String n) {
            N = n;
        }

        public String getH() {
            return H;
        }

        public void setH(String h) {
            H = h;
        }

        public String getI() {
            return I;
        }

        public void setI(String i) {
            I = i;
        }

        public String getJ() {
            return J;
        }

        public void setJ(String j) {
            J = j;
        }

        public String getK() {
            return K;
        }

        public void setK(String k) {
            K = k;
        }

        public String getLA() {
            return LA;
        }

        public void setLA(String lA) {
            LA = lA;
        }

        public String getLC() {
            return LC;
        }

        public void setLC(String lC) {
            LC = lC;
        }

        public String getLB() {
            return LB;
        }

        public void setLB(String lB) {
            LB = lB;
        }

        public String getRA() {
            return RA;
        }

        public void setRA(String rA) {
            RA = rA;
        }

        @Override
        public String toString() {
            // Lists all seventeen values in declaration order.
            return "Overlap [D=" + D + ", E=" + E + ", F=" + F + ", G=" + G
                    + ", RC=" + RC + ", RB=" + RB + ", L=" + L + ", M=" + M
                    + ", N=" + N + ", H=" + H + ", I=" + I + ", J=" + J
                    + ", K=" + K + ", LA=" + LA + ", LC=" + LC + ", LB=" + LB
                    + ", RA=" + RA + "]";
        }

    }

}
