/*
 * Tests the Taxon abundance class derived from individuals per square metre, and the Sample
 * whiskers derived from quartiles and from the taxa's corrected values.
 */
package com.brabero.tempcalc.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModelTest {

	@Test
	public void abundanceClassBounds() {
		// Each upper bound is inclusive: 2 is class 1 and 2.5 is class 2, up to 1000 as class 6
		// and 1001 as class 7. A new Taxon reports 0.
		double[] counts = { 0, 2, 2.5, 10, 10.5, 30, 31, 100, 101, 300, 301, 1000, 1001 };
		int[] classes = { 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7 };
		Taxon t = new Taxon();
		assertEquals(0, t.getAbundance());
		for (int i = 0; i < counts.length; i++) {
			t.setIndQm(counts[i]);
			assertEquals("count " + counts[i], classes[i], t.getAbundance());
		}
	}

	/**
	 * Quartiles 10 and 14 give an interquartile range of 4, so the fences are 14 + 6 = 20 and 10 −
	 * 6 = 4. A taxon with no value set is added to every sample.
	 */
	private Sample sample(double... values) {
		Sample s = new Sample();
		s.setQuartiles(new double[] { 10, 12, 14 });
		for (double v : values) {
			Taxon t = new Taxon();
			t.setSwpTKorr(v);
			s.getTaxa().add(t);
		}
		s.getTaxa().add(new Taxon());
		return s;
	}

	@Test
	public void whiskers() {
		// fences 20 and 4: the outermost values inside them, or the fences themselves
		assertEquals(18, sample(15, 18, 21).getUpperWhisker(), 0);
		assertEquals(20, sample(12).getUpperWhisker(), 0);
		assertEquals(5, sample(3, 5, 8).getLowerWhisker(), 0);
		assertEquals(4, sample(12).getLowerWhisker(), 0);
		Sample wide = sample();
		// Quartiles 2 and 10 would put the lower fence at 2 − 12 = −10, yet the lower whisker is
		// 0.
		wide.setQuartiles(new double[] { 2, 5, 10 });
		assertEquals(0, wide.getLowerWhisker(), 0);
		Sample none = sample(15);
		// A quartile of −999 comes back unchanged as both whiskers.
		none.setQuartiles(new double[] { -999, -999, -999 });
		assertEquals(-999, none.getUpperWhisker(), 0);
		assertEquals(-999, none.getLowerWhisker(), 0);
	}
}
