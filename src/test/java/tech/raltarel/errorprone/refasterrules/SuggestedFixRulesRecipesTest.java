/*
 * Tests that the recipe turns a one-step SuggestedFix builder chain into the matching static
 * SuggestedFix factory call, and leaves longer chains as they are. Each case puts an expression
 * between HEAD and TAIL, so it becomes the return value of a method whose parameters supply the
 * names t, u, s, i, j and fix. rewrites expects the before text to become the after text, and
 * keeps expects no change. defaults applies the recipe and the error_prone_check_api parser
 * classpath to every case.
 */
package tech.raltarel.errorprone.refasterrules;

import static org.openrewrite.java.Assertions.java;

import org.junit.jupiter.api.Test;
import org.openrewrite.java.JavaParser;
import org.openrewrite.test.RecipeSpec;
import org.openrewrite.test.RewriteTest;

class SuggestedFixRulesRecipesTest implements RewriteTest {
  /**
   * HEAD stops after "return " so each expression finishes the statement, and TAIL closes the
   * method and class.
   */
  private static final String HEAD =
      "import com.google.errorprone.fixes.SuggestedFix;\n"
          + "import com.sun.source.tree.Tree;\n"
          + "class A {\n"
          + "  SuggestedFix f(Tree t, Tree u, String s, int i, int j, SuggestedFix fix) {\n"
          + "    return ";
  private static final String TAIL = ";\n  }\n}\n";

  @Override
  public void defaults(RecipeSpec spec) {
    spec.recipe(new SuggestedFixRulesRecipes())
        .parser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"));
  }

  private void rewrites(String before, String after) {
    rewrites(HEAD, before, after);
  }

  /**
   * A test can pass its own header here, while TAIL stays shared, so the header must still end
   * inside a return statement.
   */
  private void rewrites(String head, String before, String after) {
    rewriteRun(java(head + before + TAIL, head + after + TAIL));
  }

  private void keeps(String source) {
    rewriteRun(java(HEAD + source + TAIL));
  }

  @Test
  void delete() {
    rewrites("SuggestedFix.builder().delete(t).build()", "SuggestedFix.delete(t)");
  }

  @Test
  void replaceTree() {
    rewrites("SuggestedFix.builder().replace(t, s).build()", "SuggestedFix.replace(t, s)");
  }

  @Test
  void replaceStartEnd() {
    rewrites("SuggestedFix.builder().replace(i, j + 1, s).build()", "SuggestedFix.replace(i, j + 1, s)");
  }

  @Test
  void replaceTreeStartEnd() {
    rewrites(
        "SuggestedFix.builder().replace(t, s, i, j).build()", "SuggestedFix.replace(t, s, i, j)");
  }

  @Test
  void swapKeepsOrder() {
    // The arguments u and t are written in reverse, so this checks they come through in the order
    // given.
    rewrites("SuggestedFix.builder().swap(u, t).build()", "SuggestedFix.swap(u, t)");
  }

  @Test
  void prefixWith() {
    rewrites("SuggestedFix.builder().prefixWith(t, s).build()", "SuggestedFix.prefixWith(t, s)");
  }

  @Test
  void postfixWith() {
    rewrites("SuggestedFix.builder().postfixWith(t, s).build()", "SuggestedFix.postfixWith(t, s)");
  }

  @Test
  void chainsOfMoreThanOneStepStay() {
    // Two deletes, or an extra setShortDescription step, mean more than one step, so nothing
    // changes.
    keeps("SuggestedFix.builder().delete(t).delete(u).build()");
    keeps("SuggestedFix.builder().setShortDescription(\"x\").delete(t).build()");
  }

  @Test
  void offsetsOverloadNeedsNoTree() {
    String head =
        "import com.google.errorprone.fixes.SuggestedFix;\n"
            + "class B {\n"
            + "  SuggestedFix f(String s) {\n"
            + "    return ";
    // This header has no Tree import or parameter, so the offsets overload has to match with
    // literal ints alone.
    rewrites(head, "SuggestedFix.builder().replace(0, 1, s).build()", "SuggestedFix.replace(0, 1, s)");
  }

  @Test
  void nestedChainIsRewritten() {
    rewrites(
        "SuggestedFix.merge(SuggestedFix.builder().delete(t).build(), fix)",
        "SuggestedFix.merge(SuggestedFix.delete(t), fix)");
  }

  @Test
  void otherBuilderTypeIsLeftAlone() {
    // The header is the same in before and after, so class C's look-alike chain must come through
    // unchanged.
    String head =
        "import com.google.errorprone.fixes.SuggestedFix;\n"
            + "import com.sun.source.tree.Tree;\n"
            + "class C {\n"
            + "  static C builder() { return new C(); }\n"
            + "  C delete(Object o) { return this; }\n"
            + "  C build() { return this; }\n"
            + "  SuggestedFix f(Tree t) {\n"
            + "    C.builder().delete(t).build();\n"
            + "    return ";
    rewrites(head, "SuggestedFix.builder().delete(t).build()", "SuggestedFix.delete(t)");
  }
}
