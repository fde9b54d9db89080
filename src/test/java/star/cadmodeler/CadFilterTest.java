package star.cadmodeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.query.NameOperator;

class CadFilterTest {

  @Test
  void aFiltersQueryIsStoredAndReadBack() {
    CadFilter filter = new CadTestModel().model.getFilterManager().createFilter2();
    CadQuery query = new CadQuery(new CadCompoundPredicate(CadCompoundOperator.And, List.of(
        new CadNamePredicate(NamePredicateOutput.CadFace, NameOperator.Contains, "inlet"),
        new CadNamePredicate(NamePredicateOutput.CadBody, NameOperator.Is, "Block"))));

    filter.setQuery(query);
    assertEquals(query, filter.getQuery());
    assertNotEquals(new CadQuery(new CadNamePredicate(NamePredicateOutput.CadFace, NameOperator.IsNot, "inlet")),
        filter.getQuery());

    filter.setQuery(null); // stored as the empty query, which no filter uses
    assertNull(filter.getQuery());
  }

  /** The criteria editor hands a proximity criterion the code of the output it keeps: each code gives its own output. */
  @Test
  void aProximityCriterionKeepsTheOutputTheEditorHandsOn() {
    ProximityPredicate predicate = new ProximityPredicate(ProximityPredicateOutput.CadBody, ValueOperator.Below, null);
    for (ProximityPredicateOutput output : ProximityPredicateOutput.values()) {
      predicate.replaceOutput(output.getValue());
      assertEquals(output, predicate.getOutput());
    }
  }
}
