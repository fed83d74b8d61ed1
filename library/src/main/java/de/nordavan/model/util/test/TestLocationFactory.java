/*
 * Builds a small location model in main and prints how segments and spaces relate once segments
 * move from an area into spaces. One project, site and building get four facades and two storeys.
 * Storey one holds spaces with windows attached directly. Storey two holds two areas whose
 * segments each carry one window. Five of Area1's segments are then moved into two spaces inside
 * that area, and the results are printed.
 */
package de.nordavan.model.util.test;

import de.nordavan.model.location.Area;
import de.nordavan.model.location.Building;
import de.nordavan.model.location.BuildingStorey;
import de.nordavan.model.location.Facade;
import de.nordavan.model.location.Project;
import de.nordavan.model.location.Segment;
import de.nordavan.model.location.Site;
import de.nordavan.model.location.Space;
import de.nordavan.model.location.Window;

/**
 * Class for testing the behavious of the model with the restriction of unique
 * assignment of segments (i.e. windows) to spaces.
 */
public class TestLocationFactory {

	public TestLocationFactory() {

	}

	public static void main (String [] args) {
		Project p = new Project("Project");
		Site s = new Site("Site");
		p.addSite(s);
		Building b = new Building("Building");
		s.addBuilding(b);
		Facade east = new Facade("Ost");
		b.addFacade(east);
		Facade west = new Facade("West");
		b.addFacade(west);
		Facade north = new Facade("Nord");
		b.addFacade(north);
		Facade south = new Facade("Süd");
		b.addFacade(south);

		BuildingStorey bs1 = new BuildingStorey("1. Etage");
		b.addBuildingStorey(bs1);
		BuildingStorey bs2 = new BuildingStorey("2. Etage");
		b.addBuildingStorey(bs2);

		Window s101w1 = new Window("101.1");
		Window s101w2 = new Window("101.2");
		Window s102w1 = new Window("102.1");
		Window s103w1 = new Window("103.1");
		Window s200w1 = new Window("200.1");
		Window s200w2 = new Window("200.2");
		Window s200w3 = new Window("200.3");
		Window s200w4 = new Window("200.4");
		Window s200w5 = new Window("200.5");
		Window s200w6 = new Window("200.6");
		Window s200w7 = new Window("200.7");
		Window s200w8 = new Window("200.8");
		Window s200w9 = new Window("200.9");
		Window s200w10 = new Window("200.10");

		// Every window belongs to one facade: east holds 101.1, 101.2 and 200.1 to 200.5, and west
		// holds 102.1, 103.1 and 200.6 to 200.10.
		east.addWindow(s101w1);
		east.addWindow(s101w2);
		west.addWindow(s102w1);
		west.addWindow(s103w1);
		east.addWindow(s200w1);
		east.addWindow(s200w2);
		east.addWindow(s200w3);
		east.addWindow(s200w4);
		east.addWindow(s200w5);
		west.addWindow(s200w6);
		west.addWindow(s200w7);
		west.addWindow(s200w8);
		west.addWindow(s200w9);
		west.addWindow(s200w10);

		// The storey-one spaces get windows directly and no segments, so they serve as the
		// unsegmented reference cases.
		Space s101 = new Space("Raum 101");
		bs1.addSpace(s101);
		s101.addWindow(s101w1);
		s101.addWindow(s101w2);
		Space s102 = new Space("Raum 102");
		bs1.addSpace(s102);
		s102.addWindow(s102w1);
		Space s103 = new Space("Raum 103");
		bs1.addSpace(s103);
		s103.addWindow(s103w1);

		Area a1 = new Area("Area1");
		bs2.addArea(a1);
		Area a2 = new Area("Area2");
		bs2.addArea(a2);

		// Each of the ten segments carries exactly one window: S1 to S5 go under Area1 and S6 to
		// S10 under Area2.
		Segment s1 = new Segment("S1");
		a1.addSegment(s1);
		s1.addWindow(s200w1);
		Segment s2 = new Segment("S2");
		a1.addSegment(s2);
		s2.addWindow(s200w2);
		Segment s3 = new Segment("S3");
		a1.addSegment(s3);
		s3.addWindow(s200w3);
		Segment s4 = new Segment("S4");
		a1.addSegment(s4);
		s4.addWindow(s200w4);
		Segment s5 = new Segment("S5");
		a1.addSegment(s5);
		s5.addWindow(s200w5);

		Segment s6 = new Segment("S6");
		a2.addSegment(s6);
		s6.addWindow(s200w6);
		Segment s7 = new Segment("S7");
		a2.addSegment(s7);
		s7.addWindow(s200w7);
		Segment s8 = new Segment("S8");
		a2.addSegment(s8);
		s8.addWindow(s200w8);
		Segment s9 = new Segment("S9");
		a2.addSegment(s9);
		s9.addWindow(s200w9);
		Segment s10 = new Segment("S10");
		a2.addSegment(s10);
		s10.addWindow(s200w10);

		// Both spaces sit inside Area1, so the segments they receive come from their own parent
		// area.
		Space s201 = new Space("Raum 201");
		a1.addSpace(s201);
		Space s202 = new Space("Raum 202");
		a1.addSpace(s202);

		// S1 to S3 go to room 201 and S4 and S5 to room 202, which together take all five of
		// Area1's direct segments; Area2 keeps S6 to S10.
		Segment[] segments201 = new Segment[] {s1, s2, s3};
		Segment[] segments202 = new Segment[] {s4, s5};

		// Add segments to spaces and remove it from parent area
		for (int i = 0; i < segments201.length; i++) {
			Segment seg = segments201[i];
			// The segment is detached from Area1 before it is attached to the space, so it has
			// only one parent at a time, as the unique-assignment rule above requires.
			a1.removeSegment(seg);
			s201.addSegment(seg);
		}
		for (int i = 0; i < segments202.length; i++) {
			Segment seg = segments202[i];
			a1.removeSegment(seg);
			s202.addSegment(seg);
		}

		// Prints the three storey-one spaces first, then the two spaces that received segments,
		// for comparison.
		System.out.println(s101.isSegmentedSpace());
		System.out.println(s102.isSegmentedSpace());
		System.out.println(s103.isSegmentedSpace());
		System.out.println(s201.isSegmentedSpace());
		System.out.println(s202.isSegmentedSpace());
		// Area1 has had all its direct segments moved into its spaces, while Area2 is left
		// unchanged for contrast.
		System.out.println(a1.getAllContainedSegments());
		System.out.println(a2.getAllContainedSegments());
	}

}
