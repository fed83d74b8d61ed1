/*
 * Builds a fixed default floor plan into the Floor this template holds, and exposes that floor,
 * plus the areas and anchors derived from it, for JAXB binding. Each of the three constructors
 * runs the same steps in the same order: one background picture, then anchors and 81 walls that
 * share anchor objects where they meet, then all walls added to the floor, then three devices. The
 * field initializer creates the held Floor before any constructor body runs, so the bodies add to
 * it directly. The Floor-taking constructor ends by replacing that floor with its argument.
 * getAreas and getAnchors rebuild their sets from the floor's separations on every call.
 */
package de.nordavan.model.floor;

import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field and property access are both switched off, so JAXB binds only the annotated members: the
 * held floor as element floor, and the computed areas and anchors collections, each inside its own
 * wrapper element. The two type parameters tie this template to FloorTemplateInstance, the type
 * that createTemplateInstance returns.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class FloorTemplate extends TemplateBase<FloorTemplate, FloorTemplateInstance> {
    /**
     * URL of the default plan's floor picture. Its host and port come from the system property
     * de.nordavan.floorpicture.address and default to this machine, localhost:1337.
     */
    private static final String DEFAULT_PICTURE_URL = "http://"
            + System.getProperty("de.nordavan.floorpicture.address", "localhost:1337")
            + "/images/IMG_20150923_110109.jpg";

    /**
     * The initializer runs after the superclass constructor and before each constructor body, so
     * every body finds a Floor named "Etage 1" here and can add pictures, walls and devices to it
     * without a null check. Only the Floor-taking constructor replaces this object afterwards; the
     * other members read the field directly.
     */
    @XmlElement(name = "floor")
    private Floor model = new Floor("Etage 1");

    /**
     * Creates a new instance holding the default floor plan.
     */
    public FloorTemplate() {
        /*
            add floor picture
         */
        Picture picture = new Picture(DEFAULT_PICTURE_URL, 0, 0);
        // This constructor has no explicit super call, so TemplateBase's no-argument constructor
        // has already run by now; the picture built from DEFAULT_PICTURE_URL goes into the
        // initializer's floor before any wall is added.
        model.addPicture(picture);

        /*
            add walls
         */
        /*
            Wohnzimmer, Wand links
         */
        Anchor a1 = new Anchor(0.9, 1);
        // Anchors are declared before the walls that use them, since Java needs a local to exist
        // before it is passed on. a1 and a2 share their second argument and a1 and a3 their first,
        // so w1 and w2 each join two anchors that differ in a single argument.
        Anchor a2 = new Anchor(2.3, 1);
        Anchor a3 = new Anchor(0.9, 5.85);
        Anchor a4 = new Anchor(2.3, 5.85);

        // Walls meet by being given the same Anchor object: a1 goes to both w1 and w2, and a2 to
        // w1, w3 and w5. A new Anchor with equal arguments would be a different object, so a wall
        // that should meet an existing one has to reuse that local.
        Wall w1 = new Wall(a1, a2, 0.24);
        Wall w2 = new Wall(a1, a3, 0.24);
        Wall w3 = new Wall(a2, a4, 0.24);
        Wall w4 = new Wall(a3, a4, 0.24);

        /*
            Wohnzimmer, Wand oben
         */
        Anchor a5 = new Anchor(2.35, 0.95);
        Anchor a6 = new Anchor(4.85, 0.95);
        Anchor a7 = new Anchor(4.85, 5.85);

        Wall w5 = new Wall(a2, a5, 0.24);
        Wall w6 = new Wall(a5, a6, 0.24);
        Wall w7 = new Wall(a4, a7, 0.24);
        // The third Wall argument varies from wall to wall: w8 gets 0.115 while w5 to w7 get 0.24,
        // and later walls also use 0.175, 0.14, 0.17 and 0.09. Each value is a literal passed
        // straight to Wall.
        Wall w8 = new Wall(a6, a7, 0.115);

        /*
            Wohnzimmer, Wand unten
         */
        Anchor a8 = new Anchor(0.9, 8);
        // a8 to a11 mark a rectangle between 0.9 and 4.3 in the first argument and between 8 and
        // 10.3 in the second. w10 to w13 close it, and w9 links its corner a8 to a3 at 5.85.
        Anchor a9 = new Anchor(4.3, 8);
        Anchor a10 = new Anchor(4.3, 10.3);
        Anchor a11 = new Anchor(0.9, 10.3);

        Wall w9 = new Wall(a3, a8, 0.24);
        Wall w10 = new Wall(a8, a9, 0.24);
        Wall w11 = new Wall(a8, a11, 0.24);
        Wall w12 = new Wall(a9, a10, 0.24);
        Wall w13 = new Wall(a10, a11, 0.115);

        /*
            Wohnzimmer, Wand rechts
         */
        Anchor a12 = new Anchor(10, 0.95);
        Anchor a13 = new Anchor(10, 5.85);

        Wall w14 = new Wall(a6, a12, 0.24);
        Wall w15 = new Wall(a12, a13, 0.24);
        Wall w16 = new Wall(a13, a7, 0.24);

        // a13 and a14 differ only in the first argument, 10 against 10.1. w17 spans that gap, w18
        // runs from a14 to a15, and w19 leads from a15 back to a16 at 10.0, so the chain a13, a14,
        // a15, a16 steps out to 10.1 and back.
        Anchor a14 = new Anchor(10.1, 5.85);
        Wall w17 = new Wall(a13, a14, 0.24);

        Anchor a15 = new Anchor(10.1, 8);
        Wall w18 = new Wall(a14, a15, 0.115);

        /*
         Essraum, Wand links
          */
        Anchor a16 = new Anchor(10.0, 8);
        Anchor a17 = new Anchor(6.2, 8);
        Anchor a18 = new Anchor(10, 10.3);
        Anchor a19 = new Anchor(6.2, 10.3);

        // a22 is declared ahead of a20 and a21 despite its higher number, because w22 below
        // already needs it. Variable numbers in this plan do not follow declaration order.
        Anchor a22 = new Anchor(6.2, 8.45);

        Wall w19 = new Wall(a15, a16, 0.24);
        Wall w20 = new Wall(a16, a17, 0.24);
        Wall w21 = new Wall(a16, a18, 0.24);
        // TODO: what is this wall for?
        Wall w22 = new Wall(a17, a22, 0.115);
        Wall w23 = new Wall(a18, a19, 0.115);

        // Wand rechts
        Anchor a20 = new Anchor(5.9,8);
        Wall w24 = new Wall(a17, a20, 0.24);

        Anchor a21 = new Anchor(5.9, 8.45);
        Wall w25 = new Wall(a20, a21, 0.175);
        Wall w26 = new Wall(a21, a22, 0.175);

        // Tür, Wand links
        Wall w27 = new Wall(a22, a19, 0.115);

        /*
            Schlafzimmer, Wand unten
         */
        Anchor a23 = new Anchor(6.2, 12.6);
        Anchor a24 = new Anchor(10, 12.6);

        Wall w28 = new Wall(a23, a24, 0.115);
        Wall w29 = new Wall(a18, a24, 0.24);
        Wall w30 = new Wall(a19, a23, 0.115);

        Anchor a25 = new Anchor(6.2, 14.9);
        Anchor a26 = new Anchor(10, 14.9);

        Wall w31 = new Wall(a25, a26, 0.115);
        Wall w32 = new Wall(a24, a26, 0.24);
        Wall w33 = new Wall(a23, a25, 0.115);

        // a27 and a28 end this column at 17.2; the later block connects to both of them through
        // w62 and w64.
        Anchor a27 = new Anchor(6.2, 17.2);
        Anchor a28 = new Anchor(10, 17.2);

        Wall w34 = new Wall(a27, a28, 0.115);
        Wall w35 = new Wall(a26, a28, 0.24);
        Wall w36 = new Wall(a25, a27, 0.115);

        /*
            Arbeitszimmer, Wand links
         */
        Anchor a31 = new Anchor(0.9, 12.6);
        Anchor a32 = new Anchor(4.3, 12.6);

        Wall w40 = new Wall(a11, a31, 0.24);
        Wall w41 = new Wall(a10, a32, 0.24);
        Wall w42 = new Wall(a31, a32, 0.115);

        Anchor a33 = new Anchor(0.9, 14.9);
        Anchor a34 = new Anchor(4.3, 14.9);

        Wall w43 = new Wall(a31, a33, 0.24);
        Wall w44 = new Wall(a32, a34, 0.24);
        Wall w45 = new Wall(a33, a34, 0.115);

        Anchor a35 = new Anchor(0.9, 17.2);
        Anchor a36 = new Anchor(4.3, 17.2);

        Wall w46 = new Wall(a33, a35, 0.24);
        Wall w47 = new Wall(a34, a36, 0.24);
        Wall w48 = new Wall(a35, a36, 0.115);

        Anchor a37 = new Anchor(0.9, 19.5);
        Anchor a38 = new Anchor(4.3, 19.5);

        Wall w49 = new Wall(a35, a37, 0.24);
        Wall w50 = new Wall(a36, a38, 0.24);
        Wall w51 = new Wall(a37, a38, 0.115);

        Anchor a39 = new Anchor(0.9, 21.8);
        Anchor a40 = new Anchor(4.3, 21.8);

        Wall w52 = new Wall(a37, a39, 0.24);
        Wall w53 = new Wall(a38, a40, 0.24);
        Wall w54 = new Wall(a39, a40, 0.115);

        Anchor a41 = new Anchor(0.9, 24.1);
        Anchor a42 = new Anchor(4.3, 24.1);

        Wall w55 = new Wall(a39, a41, 0.24);
        Wall w56 = new Wall(a40, a42, 0.24);
        Wall w57 = new Wall(a41, a42, 0.115);

        // a29, a30 and w37 to w39 carry lower numbers than the anchors and walls just declared;
        // they come here because w37 and w38 start at a41 and a42, which must exist first.
        Anchor a29 = new Anchor(0.9, 26.4);
        Anchor a30 = new Anchor(4.3, 26.4);

        Wall w37 = new Wall(a41, a29, 0.24);
        Wall w38 = new Wall(a42, a30, 0.24);
        Wall w39 = new Wall(a29, a30, 0.24);

        /*
            Bad, Wand links
         */
        Anchor a43 = new Anchor(5.9, 26.4);
        Anchor a44 = new Anchor(7.5, 26.4);
        Anchor a45 = new Anchor(9.1, 26.4);
        Anchor a46 = new Anchor(10, 26.4);
        Anchor a47 = new Anchor(5.9, 20.7);
        Anchor a48 = new Anchor(5.9, 23.0);
        Anchor a49 = new Anchor(6.2, 20.7);
        Anchor a50 = new Anchor(5.9, 25);

        Wall w58 = new Wall(a43, a50, 0.24);
        Wall w59 = new Wall(a50, a48, 0.24);
        Wall w60 = new Wall(a48, a47, 0.24);
        Wall w61 = new Wall(a47, a49, 0.24);
        Wall w62 = new Wall(a49, a27, 0.115);

        /*
            Bad, Wand oben
         */
        Anchor a51 = new Anchor(10, 20.7);
        Anchor a52 = new Anchor(10, 23);
        Anchor a53 = new Anchor(10, 25);
        Anchor a54 = new Anchor(9.1, 25);
        Anchor a55 = new Anchor(7.5, 25);
        Anchor a56 = new Anchor(8.3, 25);
        Anchor a57 = new Anchor(8.3, 23);
        Anchor a58 = new Anchor(8.3, 20.7);

        // w64 joins a51 to a28, the anchor that also ends w34 and w35, so with w62 both corners of
        // the 17.2 row reach this block.
        Wall w63 = new Wall(a49, a58, 0.24);
        Wall w64 = new Wall(a51, a28, 0.24);
        Wall w65 = new Wall(a43, a44, 0.24);
        Wall w66 = new Wall(a44, a45, 0.24);


        Wall w67 = new Wall(a45, a46, 0.24);
        Wall w68 = new Wall(a46, a53, 0.24);
        Wall w69 = new Wall(a53, a52, 0.24);
        Wall w70 = new Wall(a52, a51, 0.24);
        // The inner walls w71 to w81 divide the block using a54 to a58, placed at second arguments
        // 25, 23 and 20.7. a57 alone is shared by four walls, w77, w78, w79 and w81, more than at
        // any other anchor in the plan.
        Wall w71 = new Wall(a53, a54, 0.09);
        Wall w72 = new Wall(a45, a54, 0.115);
        Wall w73 = new Wall(a44, a55, 0.14);
        Wall w74 = new Wall(a50, a55, 0.115);
        Wall w75 = new Wall(a55, a56, 0.115);
        Wall w76 = new Wall(a54, a56, 0.115);
        Wall w77 = new Wall(a56, a57, 0.17);
        Wall w78 = new Wall(a48, a57, 0.24);
        Wall w79 = new Wall(a52, a57, 0.24);
        Wall w80 = new Wall(a58, a51, 0.24);
        Wall w81 = new Wall(a58, a57, 0.115);

        // add walls to floor
        model.addSeparation(w1);
        model.addSeparation(w2);
        model.addSeparation(w3);
        model.addSeparation(w4);
        model.addSeparation(w5);
        model.addSeparation(w6);
        model.addSeparation(w7);
        model.addSeparation(w8);
        model.addSeparation(w9);
        model.addSeparation(w10);
        model.addSeparation(w11);
        model.addSeparation(w12);
        model.addSeparation(w13);
        model.addSeparation(w14);
        model.addSeparation(w15);
        model.addSeparation(w16);
        model.addSeparation(w17);
        model.addSeparation(w18);
        model.addSeparation(w19);
        model.addSeparation(w20);
        model.addSeparation(w21);
        model.addSeparation(w22);
        model.addSeparation(w23);
        model.addSeparation(w24);
        model.addSeparation(w25);
        model.addSeparation(w26);
        model.addSeparation(w27);
        model.addSeparation(w28);
        model.addSeparation(w29);
        model.addSeparation(w30);
        model.addSeparation(w31);
        model.addSeparation(w32);
        model.addSeparation(w33);
        model.addSeparation(w34);
        model.addSeparation(w35);
        model.addSeparation(w36);
        model.addSeparation(w37);
        model.addSeparation(w38);
        model.addSeparation(w39);
        model.addSeparation(w40);
        model.addSeparation(w41);
        model.addSeparation(w42);
        model.addSeparation(w43);
        model.addSeparation(w44);
        model.addSeparation(w45);
        model.addSeparation(w46);
        model.addSeparation(w47);
        model.addSeparation(w48);
        model.addSeparation(w49);
        model.addSeparation(w50);
        model.addSeparation(w51);
        model.addSeparation(w52);
        model.addSeparation(w53);
        model.addSeparation(w54);
        model.addSeparation(w55);
        model.addSeparation(w56);
        model.addSeparation(w57);
        model.addSeparation(w58);
        model.addSeparation(w59);
        model.addSeparation(w60);
        model.addSeparation(w61);
        model.addSeparation(w62);
        model.addSeparation(w63);
        model.addSeparation(w64);
        model.addSeparation(w65);
        model.addSeparation(w66);
        model.addSeparation(w67);
        model.addSeparation(w68);
        model.addSeparation(w69);
        model.addSeparation(w70);
        model.addSeparation(w71);
        model.addSeparation(w72);
        model.addSeparation(w73);
        model.addSeparation(w74);
        model.addSeparation(w75);
        model.addSeparation(w76);
        model.addSeparation(w77);
        model.addSeparation(w78);
        model.addSeparation(w79);
        model.addSeparation(w80);
        model.addSeparation(w81);


        /*
            add devices to floor plan
         */
        Device drive1 = new Device("resources/devices/operating/set_drive.png", 1.2, 1.2);
        Device scene1 = new Device("resources/devices/operating/set_scene.png", 1.3, 4.8);
        Device light1 = new Device("resources/devices/operating/set_light.png", 13.3, 7.8);

        model.addDevice(drive1);
        model.addDevice(scene1);
        model.addDevice(light1);

    }

    /**
     * Creates a new instance with the provided name.
     *
     * @param templateName The name of this template.
     */
    public FloorTemplate(String templateName) {
        // The name goes to TemplateBase and is separate from the Floor's own name, which stays
        // "Etage 1" from the field initializer.
        super(templateName);

        /*
        add floor picture
     */
        Picture picture = new Picture(DEFAULT_PICTURE_URL, 0, 0);
        // The rest of this body repeats the no-argument constructor step for step, so a change to
        // the default plan has to be made in all three constructors for them to keep building the
        // same floor.
        model.addPicture(picture);

        /*
            add walls
         */
        /*
            Wohnzimmer, Wand links
         */
        Anchor a1 = new Anchor(0.9, 1);
        Anchor a2 = new Anchor(2.3, 1);
        Anchor a3 = new Anchor(0.9, 5.85);
        Anchor a4 = new Anchor(2.3, 5.85);

        Wall w1 = new Wall(a1, a2, 0.24);
        Wall w2 = new Wall(a1, a3, 0.24);
        Wall w3 = new Wall(a2, a4, 0.24);
        Wall w4 = new Wall(a3, a4, 0.24);

        /*
            Wohnzimmer, Wand oben
         */
        Anchor a5 = new Anchor(2.35, 0.95);
        Anchor a6 = new Anchor(4.85, 0.95);
        Anchor a7 = new Anchor(4.85, 5.85);

        Wall w5 = new Wall(a2, a5, 0.24);
        Wall w6 = new Wall(a5, a6, 0.24);
        Wall w7 = new Wall(a4, a7, 0.24);
        Wall w8 = new Wall(a6, a7, 0.115);

        /*
            Wohnzimmer, Wand unten
         */
        Anchor a8 = new Anchor(0.9, 8);
        Anchor a9 = new Anchor(4.3, 8);
        Anchor a10 = new Anchor(4.3, 10.3);
        Anchor a11 = new Anchor(0.9, 10.3);

        Wall w9 = new Wall(a3, a8, 0.24);
        Wall w10 = new Wall(a8, a9, 0.24);
        Wall w11 = new Wall(a8, a11, 0.24);
        Wall w12 = new Wall(a9, a10, 0.24);
        Wall w13 = new Wall(a10, a11, 0.115);

        /*
            Wohnzimmer, Wand rechts
         */
        Anchor a12 = new Anchor(10, 0.95);
        Anchor a13 = new Anchor(10, 5.85);

        Wall w14 = new Wall(a6, a12, 0.24);
        Wall w15 = new Wall(a12, a13, 0.24);
        Wall w16 = new Wall(a13, a7, 0.24);

        Anchor a14 = new Anchor(10.1, 5.85);
        Wall w17 = new Wall(a13, a14, 0.24);

        Anchor a15 = new Anchor(10.1, 8);
        Wall w18 = new Wall(a14, a15, 0.115);

        /*
         Essraum, Wand links
          */
        Anchor a16 = new Anchor(10.0, 8);
        Anchor a17 = new Anchor(6.2, 8);
        Anchor a18 = new Anchor(10, 10.3);
        Anchor a19 = new Anchor(6.2, 10.3);

        Anchor a22 = new Anchor(6.2, 8.45);

        Wall w19 = new Wall(a15, a16, 0.24);
        Wall w20 = new Wall(a16, a17, 0.24);
        Wall w21 = new Wall(a16, a18, 0.24);
        // TODO: what is this wall for?
        Wall w22 = new Wall(a17, a22, 0.115);
        Wall w23 = new Wall(a18, a19, 0.115);

        // Wand rechts
        Anchor a20 = new Anchor(5.9,8);
        Wall w24 = new Wall(a17, a20, 0.24);

        Anchor a21 = new Anchor(5.9, 8.45);
        Wall w25 = new Wall(a20, a21, 0.175);
        Wall w26 = new Wall(a21, a22, 0.175);

        // Tür, Wand links
        Wall w27 = new Wall(a22, a19, 0.115);

        /*
            Schlafzimmer, Wand unten
         */
        Anchor a23 = new Anchor(6.2, 12.6);
        Anchor a24 = new Anchor(10, 12.6);

        Wall w28 = new Wall(a23, a24, 0.115);
        Wall w29 = new Wall(a18, a24, 0.24);
        Wall w30 = new Wall(a19, a23, 0.115);

        Anchor a25 = new Anchor(6.2, 14.9);
        Anchor a26 = new Anchor(10, 14.9);

        Wall w31 = new Wall(a25, a26, 0.115);
        Wall w32 = new Wall(a24, a26, 0.24);
        Wall w33 = new Wall(a23, a25, 0.115);

        Anchor a27 = new Anchor(6.2, 17.2);
        Anchor a28 = new Anchor(10, 17.2);

        Wall w34 = new Wall(a27, a28, 0.115);
        Wall w35 = new Wall(a26, a28, 0.24);
        Wall w36 = new Wall(a25, a27, 0.115);

        /*
            Arbeitszimmer, Wand links
         */
        Anchor a31 = new Anchor(0.9, 12.6);
        Anchor a32 = new Anchor(4.3, 12.6);

        Wall w40 = new Wall(a11, a31, 0.24);
        Wall w41 = new Wall(a10, a32, 0.24);
        Wall w42 = new Wall(a31, a32, 0.115);

        Anchor a33 = new Anchor(0.9, 14.9);
        Anchor a34 = new Anchor(4.3, 14.9);

        Wall w43 = new Wall(a31, a33, 0.24);
        Wall w44 = new Wall(a32, a34, 0.24);
        Wall w45 = new Wall(a33, a34, 0.115);

        Anchor a35 = new Anchor(0.9, 17.2);
        Anchor a36 = new Anchor(4.3, 17.2);

        Wall w46 = new Wall(a33, a35, 0.24);
        Wall w47 = new Wall(a34, a36, 0.24);
        Wall w48 = new Wall(a35, a36, 0.115);

        Anchor a37 = new Anchor(0.9, 19.5);
        Anchor a38 = new Anchor(4.3, 19.5);

        Wall w49 = new Wall(a35, a37, 0.24);
        Wall w50 = new Wall(a36, a38, 0.24);
        Wall w51 = new Wall(a37, a38, 0.115);

        Anchor a39 = new Anchor(0.9, 21.8);
        Anchor a40 = new Anchor(4.3, 21.8);

        Wall w52 = new Wall(a37, a39, 0.24);
        Wall w53 = new Wall(a38, a40, 0.24);
        Wall w54 = new Wall(a39, a40, 0.115);

        Anchor a41 = new Anchor(0.9, 24.1);
        Anchor a42 = new Anchor(4.3, 24.1);

        Wall w55 = new Wall(a39, a41, 0.24);
        Wall w56 = new Wall(a40, a42, 0.24);
        Wall w57 = new Wall(a41, a42, 0.115);

        Anchor a29 = new Anchor(0.9, 26.4);
        Anchor a30 = new Anchor(4.3, 26.4);

        Wall w37 = new Wall(a41, a29, 0.24);
        Wall w38 = new Wall(a42, a30, 0.24);
        Wall w39 = new Wall(a29, a30, 0.24);

        /*
            Bad, Wand links
         */
        Anchor a43 = new Anchor(5.9, 26.4);
        Anchor a44 = new Anchor(7.5, 26.4);
        Anchor a45 = new Anchor(9.1, 26.4);
        Anchor a46 = new Anchor(10, 26.4);
        Anchor a47 = new Anchor(5.9, 20.7);
        Anchor a48 = new Anchor(5.9, 23.0);
        Anchor a49 = new Anchor(6.2, 20.7);
        Anchor a50 = new Anchor(5.9, 25);

        Wall w58 = new Wall(a43, a50, 0.24);
        Wall w59 = new Wall(a50, a48, 0.24);
        Wall w60 = new Wall(a48, a47, 0.24);
        Wall w61 = new Wall(a47, a49, 0.24);
        Wall w62 = new Wall(a49, a27, 0.115);

        /*
            Bad, Wand oben
         */
        Anchor a51 = new Anchor(10, 20.7);
        Anchor a52 = new Anchor(10, 23);
        Anchor a53 = new Anchor(10, 25);
        Anchor a54 = new Anchor(9.1, 25);
        Anchor a55 = new Anchor(7.5, 25);
        Anchor a56 = new Anchor(8.3, 25);
        Anchor a57 = new Anchor(8.3, 23);
        Anchor a58 = new Anchor(8.3, 20.7);

        Wall w63 = new Wall(a49, a58, 0.24);
        Wall w64 = new Wall(a51, a28, 0.24);
        Wall w65 = new Wall(a43, a44, 0.24);
        Wall w66 = new Wall(a44, a45, 0.24);


        Wall w67 = new Wall(a45, a46, 0.24);
        Wall w68 = new Wall(a46, a53, 0.24);
        Wall w69 = new Wall(a53, a52, 0.24);
        Wall w70 = new Wall(a52, a51, 0.24);
        Wall w71 = new Wall(a53, a54, 0.09);
        Wall w72 = new Wall(a45, a54, 0.115);
        Wall w73 = new Wall(a44, a55, 0.14);
        Wall w74 = new Wall(a50, a55, 0.115);
        Wall w75 = new Wall(a55, a56, 0.115);
        Wall w76 = new Wall(a54, a56, 0.115);
        Wall w77 = new Wall(a56, a57, 0.17);
        Wall w78 = new Wall(a48, a57, 0.24);
        Wall w79 = new Wall(a52, a57, 0.24);
        Wall w80 = new Wall(a58, a51, 0.24);
        Wall w81 = new Wall(a58, a57, 0.115);

        // add walls to floor
        model.addSeparation(w1);
        model.addSeparation(w2);
        model.addSeparation(w3);
        model.addSeparation(w4);
        model.addSeparation(w5);
        model.addSeparation(w6);
        model.addSeparation(w7);
        model.addSeparation(w8);
        model.addSeparation(w9);
        model.addSeparation(w10);
        model.addSeparation(w11);
        model.addSeparation(w12);
        model.addSeparation(w13);
        model.addSeparation(w14);
        model.addSeparation(w15);
        model.addSeparation(w16);
        model.addSeparation(w17);
        model.addSeparation(w18);
        model.addSeparation(w19);
        model.addSeparation(w20);
        model.addSeparation(w21);
        model.addSeparation(w22);
        model.addSeparation(w23);
        model.addSeparation(w24);
        model.addSeparation(w25);
        model.addSeparation(w26);
        model.addSeparation(w27);
        model.addSeparation(w28);
        model.addSeparation(w29);
        model.addSeparation(w30);
        model.addSeparation(w31);
        model.addSeparation(w32);
        model.addSeparation(w33);
        model.addSeparation(w34);
        model.addSeparation(w35);
        model.addSeparation(w36);
        model.addSeparation(w37);
        model.addSeparation(w38);
        model.addSeparation(w39);
        model.addSeparation(w40);
        model.addSeparation(w41);
        model.addSeparation(w42);
        model.addSeparation(w43);
        model.addSeparation(w44);
        model.addSeparation(w45);
        model.addSeparation(w46);
        model.addSeparation(w47);
        model.addSeparation(w48);
        model.addSeparation(w49);
        model.addSeparation(w50);
        model.addSeparation(w51);
        model.addSeparation(w52);
        model.addSeparation(w53);
        model.addSeparation(w54);
        model.addSeparation(w55);
        model.addSeparation(w56);
        model.addSeparation(w57);
        model.addSeparation(w58);
        model.addSeparation(w59);
        model.addSeparation(w60);
        model.addSeparation(w61);
        model.addSeparation(w62);
        model.addSeparation(w63);
        model.addSeparation(w64);
        model.addSeparation(w65);
        model.addSeparation(w66);
        model.addSeparation(w67);
        model.addSeparation(w68);
        model.addSeparation(w69);
        model.addSeparation(w70);
        model.addSeparation(w71);
        model.addSeparation(w72);
        model.addSeparation(w73);
        model.addSeparation(w74);
        model.addSeparation(w75);
        model.addSeparation(w76);
        model.addSeparation(w77);
        model.addSeparation(w78);
        model.addSeparation(w79);
        model.addSeparation(w80);
        model.addSeparation(w81);


        /*
            add devices to floor plan
         */
        Device drive1 = new Device("resources/devices/operating/set_drive.png", 1.2, 1.2);
        Device scene1 = new Device("resources/devices/operating/set_scene.png", 1.3, 4.8);
        Device light1 = new Device("resources/devices/operating/set_light.png", 13.3, 7.8);

        model.addDevice(drive1);
        model.addDevice(scene1);
        model.addDevice(light1);
    }

    /**
     * Creates a new template that holds the provided floor.
     *
     * @param model The floor this template holds as basis.
     */
    public FloorTemplate(Floor model) {
        // Inside this constructor, model names the parameter, which shadows the field. A null
        // argument fails here with a NullPointerException before any plan is built. Otherwise the
        // template takes its name from the floor.
        super(model.getName());

        /*
            add floor picture
         */
        Picture picture = new Picture(DEFAULT_PICTURE_URL, 0, 0);
        // this.model is the Floor from the field initializer, not the argument, so the picture,
        // walls and devices below all go into that initializer floor.
        this.model.addPicture(picture);

        /*
            add walls
         */
        /*
            Wohnzimmer, Wand links
         */
        Anchor a1 = new Anchor(0.9, 1);
        Anchor a2 = new Anchor(2.3, 1);
        Anchor a3 = new Anchor(0.9, 5.85);
        Anchor a4 = new Anchor(2.3, 5.85);

        Wall w1 = new Wall(a1, a2, 0.24);
        Wall w2 = new Wall(a1, a3, 0.24);
        Wall w3 = new Wall(a2, a4, 0.24);
        Wall w4 = new Wall(a3, a4, 0.24);

        /*
            Wohnzimmer, Wand oben
         */
        Anchor a5 = new Anchor(2.35, 0.95);
        Anchor a6 = new Anchor(4.85, 0.95);
        Anchor a7 = new Anchor(4.85, 5.85);

        Wall w5 = new Wall(a2, a5, 0.24);
        Wall w6 = new Wall(a5, a6, 0.24);
        Wall w7 = new Wall(a4, a7, 0.24);
        Wall w8 = new Wall(a6, a7, 0.115);

        /*
            Wohnzimmer, Wand unten
         */
        Anchor a8 = new Anchor(0.9, 8);
        Anchor a9 = new Anchor(4.3, 8);
        Anchor a10 = new Anchor(4.3, 10.3);
        Anchor a11 = new Anchor(0.9, 10.3);

        Wall w9 = new Wall(a3, a8, 0.24);
        Wall w10 = new Wall(a8, a9, 0.24);
        Wall w11 = new Wall(a8, a11, 0.24);
        Wall w12 = new Wall(a9, a10, 0.24);
        Wall w13 = new Wall(a10, a11, 0.115);

        /*
            Wohnzimmer, Wand rechts
         */
        Anchor a12 = new Anchor(10, 0.95);
        Anchor a13 = new Anchor(10, 5.85);

        Wall w14 = new Wall(a6, a12, 0.24);
        Wall w15 = new Wall(a12, a13, 0.24);
        Wall w16 = new Wall(a13, a7, 0.24);

        Anchor a14 = new Anchor(10.1, 5.85);
        Wall w17 = new Wall(a13, a14, 0.24);

        Anchor a15 = new Anchor(10.1, 8);
        Wall w18 = new Wall(a14, a15, 0.115);

        /*
         Essraum, Wand links
          */
        Anchor a16 = new Anchor(10.0, 8);
        Anchor a17 = new Anchor(6.2, 8);
        Anchor a18 = new Anchor(10, 10.3);
        Anchor a19 = new Anchor(6.2, 10.3);

        Anchor a22 = new Anchor(6.2, 8.45);

        Wall w19 = new Wall(a15, a16, 0.24);
        Wall w20 = new Wall(a16, a17, 0.24);
        Wall w21 = new Wall(a16, a18, 0.24);
        // TODO: what is this wall for?
        Wall w22 = new Wall(a17, a22, 0.115);
        Wall w23 = new Wall(a18, a19, 0.115);

        // Wand rechts
        Anchor a20 = new Anchor(5.9,8);
        Wall w24 = new Wall(a17, a20, 0.24);

        Anchor a21 = new Anchor(5.9, 8.45);
        Wall w25 = new Wall(a20, a21, 0.175);
        Wall w26 = new Wall(a21, a22, 0.175);

        // Tür, Wand links
        Wall w27 = new Wall(a22, a19, 0.115);

        /*
            Schlafzimmer, Wand unten
         */
        Anchor a23 = new Anchor(6.2, 12.6);
        Anchor a24 = new Anchor(10, 12.6);

        Wall w28 = new Wall(a23, a24, 0.115);
        Wall w29 = new Wall(a18, a24, 0.24);
        Wall w30 = new Wall(a19, a23, 0.115);

        Anchor a25 = new Anchor(6.2, 14.9);
        Anchor a26 = new Anchor(10, 14.9);

        Wall w31 = new Wall(a25, a26, 0.115);
        Wall w32 = new Wall(a24, a26, 0.24);
        Wall w33 = new Wall(a23, a25, 0.115);

        Anchor a27 = new Anchor(6.2, 17.2);
        Anchor a28 = new Anchor(10, 17.2);

        Wall w34 = new Wall(a27, a28, 0.115);
        Wall w35 = new Wall(a26, a28, 0.24);
        Wall w36 = new Wall(a25, a27, 0.115);

        /*
            Arbeitszimmer, Wand links
         */
        Anchor a31 = new Anchor(0.9, 12.6);
        Anchor a32 = new Anchor(4.3, 12.6);

        Wall w40 = new Wall(a11, a31, 0.24);
        Wall w41 = new Wall(a10, a32, 0.24);
        Wall w42 = new Wall(a31, a32, 0.115);

        Anchor a33 = new Anchor(0.9, 14.9);
        Anchor a34 = new Anchor(4.3, 14.9);

        Wall w43 = new Wall(a31, a33, 0.24);
        Wall w44 = new Wall(a32, a34, 0.24);
        Wall w45 = new Wall(a33, a34, 0.115);

        Anchor a35 = new Anchor(0.9, 17.2);
        Anchor a36 = new Anchor(4.3, 17.2);

        Wall w46 = new Wall(a33, a35, 0.24);
        Wall w47 = new Wall(a34, a36, 0.24);
        Wall w48 = new Wall(a35, a36, 0.115);

        Anchor a37 = new Anchor(0.9, 19.5);
        Anchor a38 = new Anchor(4.3, 19.5);

        Wall w49 = new Wall(a35, a37, 0.24);
        Wall w50 = new Wall(a36, a38, 0.24);
        Wall w51 = new Wall(a37, a38, 0.115);

        Anchor a39 = new Anchor(0.9, 21.8);
        Anchor a40 = new Anchor(4.3, 21.8);

        Wall w52 = new Wall(a37, a39, 0.24);
        Wall w53 = new Wall(a38, a40, 0.24);
        Wall w54 = new Wall(a39, a40, 0.115);

        Anchor a41 = new Anchor(0.9, 24.1);
        Anchor a42 = new Anchor(4.3, 24.1);

        Wall w55 = new Wall(a39, a41, 0.24);
        Wall w56 = new Wall(a40, a42, 0.24);
        Wall w57 = new Wall(a41, a42, 0.115);

        Anchor a29 = new Anchor(0.9, 26.4);
        Anchor a30 = new Anchor(4.3, 26.4);

        Wall w37 = new Wall(a41, a29, 0.24);
        Wall w38 = new Wall(a42, a30, 0.24);
        Wall w39 = new Wall(a29, a30, 0.24);

        /*
            Bad, Wand links
         */
        Anchor a43 = new Anchor(5.9, 26.4);
        Anchor a44 = new Anchor(7.5, 26.4);
        Anchor a45 = new Anchor(9.1, 26.4);
        Anchor a46 = new Anchor(10, 26.4);
        Anchor a47 = new Anchor(5.9, 20.7);
        Anchor a48 = new Anchor(5.9, 23.0);
        Anchor a49 = new Anchor(6.2, 20.7);
        Anchor a50 = new Anchor(5.9, 25);

        Wall w58 = new Wall(a43, a50, 0.24);
        Wall w59 = new Wall(a50, a48, 0.24);
        Wall w60 = new Wall(a48, a47, 0.24);
        Wall w61 = new Wall(a47, a49, 0.24);
        Wall w62 = new Wall(a49, a27, 0.115);

        /*
            Bad, Wand oben
         */
        Anchor a51 = new Anchor(10, 20.7);
        Anchor a52 = new Anchor(10, 23);
        Anchor a53 = new Anchor(10, 25);
        Anchor a54 = new Anchor(9.1, 25);
        Anchor a55 = new Anchor(7.5, 25);
        Anchor a56 = new Anchor(8.3, 25);
        Anchor a57 = new Anchor(8.3, 23);
        Anchor a58 = new Anchor(8.3, 20.7);

        Wall w63 = new Wall(a49, a58, 0.24);
        Wall w64 = new Wall(a51, a28, 0.24);
        Wall w65 = new Wall(a43, a44, 0.24);
        Wall w66 = new Wall(a44, a45, 0.24);


        Wall w67 = new Wall(a45, a46, 0.24);
        Wall w68 = new Wall(a46, a53, 0.24);
        Wall w69 = new Wall(a53, a52, 0.24);
        Wall w70 = new Wall(a52, a51, 0.24);
        Wall w71 = new Wall(a53, a54, 0.09);
        Wall w72 = new Wall(a45, a54, 0.115);
        Wall w73 = new Wall(a44, a55, 0.14);
        Wall w74 = new Wall(a50, a55, 0.115);
        Wall w75 = new Wall(a55, a56, 0.115);
        Wall w76 = new Wall(a54, a56, 0.115);
        Wall w77 = new Wall(a56, a57, 0.17);
        Wall w78 = new Wall(a48, a57, 0.24);
        Wall w79 = new Wall(a52, a57, 0.24);
        Wall w80 = new Wall(a58, a51, 0.24);
        Wall w81 = new Wall(a58, a57, 0.115);

        // add walls to floor
        this.model.addSeparation(w1);
        this.model.addSeparation(w2);
        this.model.addSeparation(w3);
        this.model.addSeparation(w4);
        this.model.addSeparation(w5);
        this.model.addSeparation(w6);
        this.model.addSeparation(w7);
        this.model.addSeparation(w8);
        this.model.addSeparation(w9);
        this.model.addSeparation(w10);
        this.model.addSeparation(w11);
        this.model.addSeparation(w12);
        this.model.addSeparation(w13);
        this.model.addSeparation(w14);
        this.model.addSeparation(w15);
        this.model.addSeparation(w16);
        this.model.addSeparation(w17);
        this.model.addSeparation(w18);
        this.model.addSeparation(w19);
        this.model.addSeparation(w20);
        this.model.addSeparation(w21);
        this.model.addSeparation(w22);
        this.model.addSeparation(w23);
        this.model.addSeparation(w24);
        this.model.addSeparation(w25);
        this.model.addSeparation(w26);
        this.model.addSeparation(w27);
        this.model.addSeparation(w28);
        this.model.addSeparation(w29);
        this.model.addSeparation(w30);
        this.model.addSeparation(w31);
        this.model.addSeparation(w32);
        this.model.addSeparation(w33);
        this.model.addSeparation(w34);
        this.model.addSeparation(w35);
        this.model.addSeparation(w36);
        this.model.addSeparation(w37);
        this.model.addSeparation(w38);
        this.model.addSeparation(w39);
        this.model.addSeparation(w40);
        this.model.addSeparation(w41);
        this.model.addSeparation(w42);
        this.model.addSeparation(w43);
        this.model.addSeparation(w44);
        this.model.addSeparation(w45);
        this.model.addSeparation(w46);
        this.model.addSeparation(w47);
        this.model.addSeparation(w48);
        this.model.addSeparation(w49);
        this.model.addSeparation(w50);
        this.model.addSeparation(w51);
        this.model.addSeparation(w52);
        this.model.addSeparation(w53);
        this.model.addSeparation(w54);
        this.model.addSeparation(w55);
        this.model.addSeparation(w56);
        this.model.addSeparation(w57);
        this.model.addSeparation(w58);
        this.model.addSeparation(w59);
        this.model.addSeparation(w60);
        this.model.addSeparation(w61);
        this.model.addSeparation(w62);
        this.model.addSeparation(w63);
        this.model.addSeparation(w64);
        this.model.addSeparation(w65);
        this.model.addSeparation(w66);
        this.model.addSeparation(w67);
        this.model.addSeparation(w68);
        this.model.addSeparation(w69);
        this.model.addSeparation(w70);
        this.model.addSeparation(w71);
        this.model.addSeparation(w72);
        this.model.addSeparation(w73);
        this.model.addSeparation(w74);
        this.model.addSeparation(w75);
        this.model.addSeparation(w76);
        this.model.addSeparation(w77);
        this.model.addSeparation(w78);
        this.model.addSeparation(w79);
        this.model.addSeparation(w80);
        this.model.addSeparation(w81);


        /*
            add devices to floor plan
         */
        Device drive1 = new Device("resources/devices/operating/set_drive.png", 1.2, 1.2);
        Device scene1 = new Device("resources/devices/operating/set_scene.png", 1.3, 4.8);
        Device light1 = new Device("resources/devices/operating/set_light.png", 13.3, 7.8);

        // These devices complete the initializer floor just before this constructor swaps it out.
        this.model.addDevice(drive1);
        this.model.addDevice(scene1);
        this.model.addDevice(light1);

        // After this assignment, getFloor, getAreas, getAnchors and XML output all work on the
        // caller's floor with its own separations and devices, and the plan built above is no
        // longer referenced by this template.
        this.model = model;
    }

    /**
     * Returns the Floor this template holds as a model.
     *
     * @return Floor holds by this template.
     */
    public Floor getFloor() {
        // Returns the held object itself, not a copy, so changes a caller makes to it show up in
        // later getAreas and getAnchors results and in XML output.
        return this.model;
    }

    /**
     * Delegates to the static factory on FloorTemplateInstance with the given template and
     * location. This object's own state is not read, so the result depends only on the arguments.
     */
    @Override
    public FloorTemplateInstance createTemplateInstance(FloorTemplate template, Location location) {
        return FloorTemplateInstance.createTemplateInstance(template, location);
    }

    /**
     * A collection of rooms and areas this floor holds.
     * This method finds all areas in each separation of this floor and adds it to this collections.
     * The result is this method return a unique set of all available areas in this floor plan.
     *
     * @return A list of areas which are bound by any separation of this floor.
     */
    @XmlElementWrapper(name = "areas")
    @XmlElementRefs({
            // With element refs, each area is written under the element registered for its runtime
            // class, floor for a Floor and room for a Room, inside the areas wrapper.
            @XmlElementRef(name = "floor", type = Floor.class),
            @XmlElementRef(name = "room", type = Room.class)
    })
    public Collection<Area> getAreas() {
        // A HashSet drops duplicates by Area equals and hashCode. An area reported by several
        // separations, or by both sides of one, is kept once: if both w1 and w2 return the same
        // area, it appears a single time. Iteration order is unspecified, and a floor with no
        // separations gives an empty set.
        Set<Area> areas = new HashSet<>();
        for (Separation separation : model.getSeparations()) {
            // The left and right lists are both merged, so the result covers the areas on either
            // side of every separation the floor holds.
            areas.addAll(separation.getLeftAreas());
            areas.addAll(separation.getRightAreas());
        }

        // The set is built fresh on each call, so adding to it or removing from it does not change
        // the floor or its separations.
        return areas;
    }

    /**
     * Anchors are derived, not stored: each call gathers the source and target of every
     * separation. If getSource and getTarget return the objects the walls were built with, w1 (a1,
     * a2) and w2 (a1, a3) yield the three anchors a1, a2 and a3, because the shared a1 is one
     * object.
     */
    @XmlElementWrapper(name = "anchors")
    @XmlElement(name = "anchor")
    public Collection<Anchor> getAnchors() {
        Set<Anchor> anchors = new HashSet<>();

        for (Separation separation : model.getSeparations()) {
            // Both ends are added, so an anchor that only ever appears as a target is still
            // included; the set keeps a repeated object once.
            anchors.add(separation.getSource());
            anchors.add(separation.getTarget());
        }

        // Like getAreas, this returns a new set on every call, so callers may change it freely,
        // and the cost grows with the number of separations on the floor.
        return anchors;
    }
}
