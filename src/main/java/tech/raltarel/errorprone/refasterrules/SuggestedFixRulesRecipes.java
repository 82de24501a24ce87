/*
 * Rewrites Error Prone fix-building code so that a one-step
 * `SuggestedFix.builder().op(args).build()` chain becomes the matching static
 * `SuggestedFix.op(args)` call, for the operations delete, replace (three overloads), swap,
 * prefixWith and postfixWith. The outer recipe exposes the seven nested recipes through its recipe
 * list. Each nested recipe's visitor holds a before and an after `JavaTemplate`. At every method
 * invocation it tries the before pattern; on a match it feeds the captured arguments, in the same
 * order, into the after pattern and replaces the call. A precondition restricts each visitor to
 * source files that already use the types and methods its pattern needs.
 */
package tech.raltarel.errorprone.refasterrules;

import java.util.Arrays;
import java.util.List;

import org.openrewrite.ExecutionContext;
import org.openrewrite.Preconditions;
import org.openrewrite.Recipe;
import org.openrewrite.TreeVisitor;
import org.openrewrite.internal.lang.NonNullApi;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.JavaTemplate;
import org.openrewrite.java.search.UsesMethod;
import org.openrewrite.java.search.UsesType;
import org.openrewrite.java.template.internal.AbstractRefasterJavaVisitor;
import org.openrewrite.java.tree.J;

/** Refaster template recipes for {@link tech.raltarel.errorprone.refasterrules.SuggestedFixRules}. */
@SuppressWarnings("all")
public class SuggestedFixRulesRecipes extends Recipe {
  /**
   * Name of the composite recipe; each nested rule below supplies its own name and description.
   */
  @Override
  public String getDisplayName() {
    return "Refaster rules related to expressions dealing with `SuggestedFix`es";
  }

  @Override
  public String getDescription() {
    // Markdown text, so the backticks render the rules class name as code.
    return "Refaster template recipes for `tech.raltarel.errorprone.refasterrules.SuggestedFixRules`. [Source](https://docs.example/refasterrules/SuggestedFixRules).";
  }

  @Override
  public List<Recipe> getRecipeList() {
    // Builds a new fixed-size list of fresh recipe instances on each call. The three replace rules
    // cannot claim the same call, because their patterns take two, three and four arguments.
    return Arrays.asList(
        new SuggestedFixDeleteRecipe(),
        new SuggestedFixReplaceTreeRecipe(),
        new SuggestedFixReplaceStartEndRecipe(),
        new SuggestedFixReplaceTreeStartEndRecipe(),
        new SuggestedFixSwapRecipe(),
        new SuggestedFixPrefixWithRecipe(),
        new SuggestedFixPostfixWithRecipe());
  }

  /** Recipe created for the following Refaster template: {@link SuggestedFixRules.SuggestedFixDelete} */
  @NonNullApi
  public static class SuggestedFixDeleteRecipe extends Recipe {
    /**
     * One-line label for the delete rule, shown beside the longer description.
     */
    @Override
    public String getDisplayName() {
      return "Prefer `SuggestedFix#delete(Tree)` over more contrived alternatives";
    }

    @Override
    public String getDescription() {
      // Embeds the Refaster before/after pair as a fenced Java block, so readers see the exact
      // shape being rewritten; the closing "." follows the fence.
      return "Recipe created for the following Refaster template:\n"
          + "```java\n"
          + "static final class SuggestedFixDelete {\n"
          + "    \n"
          + "    @BeforeTemplate\n"
          + "    SuggestedFix before(Tree tree) {\n"
          + "        return SuggestedFix.builder().delete(tree).build();\n"
          + "    }\n"
          + "    \n"
          + "    @AfterTemplate\n"
          + "    SuggestedFix after(Tree tree) {\n"
          + "        return SuggestedFix.delete(tree);\n"
          + "    }\n"
          + "}\n"
          + "```\n"
          + ".";
    }

    /**
     * Builds the matching visitor and wraps it in a precondition that decides per source file
     * whether it runs at all.
     */
    @Override
    public TreeVisitor<?, ExecutionContext> getVisitor() {
      // The templates are fields of the anonymous visitor, so they are built once per visitor
      // rather than once per visited call.
      AbstractRefasterJavaVisitor visitor = new AbstractRefasterJavaVisitor() {
        // The pattern uses fully qualified names so it can be type-attributed without imports.
        // `any(com.sun.source.tree.Tree)` matches any expression of that type and captures it as
        // parameter 0. The parser classpath entry supplies the Error Prone types, so matching can
        // resolve them.
        final JavaTemplate before = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.builder().delete(#{tree:any(com.sun.source.tree.Tree)}).build()")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();
        // Reuses the placeholder name and type from the before pattern, so the captured expression
        // drops straight into the static call.
        final JavaTemplate after = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.delete(#{tree:any(com.sun.source.tree.Tree)})")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();

        // Called for each method invocation. Only the outer `.build()` call can match, because it
        // is the root of the before pattern.
        @Override
        public J visitMethodInvocation(J.MethodInvocation elem, ExecutionContext ctx) {
          JavaTemplate.Matcher matcher;
          // `find()` succeeds only when the whole chain under the cursor matches structurally and
          // by type. For example, `SuggestedFix.builder().delete(node).build()` matches with
          // `node` captured.
          if ((matcher = before.matcher(getCursor())).find()) {
            // Swaps the matched call in place at its own coordinates. `SHORTEN_NAMES` turns the
            // template's qualified names into simple ones. Returning here skips `super`, so calls
            // nested inside the captured argument are not rewritten in this visit.
            return embed(
                after.apply(getCursor(), elem.getCoordinates().replace(), matcher.parameter(0)),
                getCursor(),
                ctx,
                EmbeddingOption.SHORTEN_NAMES);
          }
          // With no match, the visitor descends into the receiver chain and arguments, so matching
          // chains nested deeper in the call are still found.
          return super.visitMethodInvocation(elem, ctx);
        }
      };

      // All five checks must hold, so any file lacking `SuggestedFix`, `Tree`, `builder`, `delete`
      // or `build` is skipped before any template matching. The `(..)` in each method pattern
      // accepts any argument list.
      return Preconditions.check(
          Preconditions.and(
              new UsesType<>("com.google.errorprone.fixes.SuggestedFix", true),
              new UsesType<>("com.sun.source.tree.Tree", true),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder build(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder delete(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix builder(..)")
          ),
          visitor
      );
    }
  }

  /** Recipe created for the following Refaster template: {@link SuggestedFixRules.SuggestedFixReplaceTree} */
  @NonNullApi
  public static class SuggestedFixReplaceTreeRecipe extends Recipe {
    /**
     * Label for the rule that targets the tree-based two-argument replace overload.
     */
    @Override
    public String getDisplayName() {
      return "Prefer `SuggestedFix#replace(Tree, String)`} over more contrived alternatives";
    }

    @Override
    public String getDescription() {
      // Shows the Refaster pair where a tree and replacement text pass unchanged from the builder
      // chain to the static call.
      return "Recipe created for the following Refaster template:\n"
          + "```java\n"
          + "static final class SuggestedFixReplaceTree {\n"
          + "    \n"
          + "    @BeforeTemplate\n"
          + "    SuggestedFix before(Tree tree, String replaceWith) {\n"
          + "        return SuggestedFix.builder().replace(tree, replaceWith).build();\n"
          + "    }\n"
          + "    \n"
          + "    @AfterTemplate\n"
          + "    SuggestedFix after(Tree tree, String replaceWith) {\n"
          + "        return SuggestedFix.replace(tree, replaceWith);\n"
          + "    }\n"
          + "}\n"
          + "```\n"
          + ".";
    }

    /**
     * Same visitor-plus-precondition structure as the delete rule, with a two-argument pattern.
     */
    @Override
    public TreeVisitor<?, ExecutionContext> getVisitor() {
      AbstractRefasterJavaVisitor visitor = new AbstractRefasterJavaVisitor() {
        // Captures two placeholders in declaration order: the tree as parameter 0 and the
        // replacement string as parameter 1. Because of the `Tree` typing, a call passing ints
        // does not match here.
        final JavaTemplate before = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.builder().replace(#{tree:any(com.sun.source.tree.Tree)}, #{replaceWith:any(java.lang.String)}).build()")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();
        // Takes the placeholders in the same tree-then-string order, matching the before pattern's
        // order.
        final JavaTemplate after = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.replace(#{tree:any(com.sun.source.tree.Tree)}, #{replaceWith:any(java.lang.String)})")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();

        @Override
        public J visitMethodInvocation(J.MethodInvocation elem, ExecutionContext ctx) {
          JavaTemplate.Matcher matcher;
          // Succeeds only for a replace call with exactly a `Tree` and a `String` argument inside
          // a `builder()...build()` chain.
          if ((matcher = before.matcher(getCursor())).find()) {
            // Passes parameters 0 and 1 positionally. If their order differed from the after
            // pattern's placeholders, the tree and the text would be swapped in the output.
            return embed(
                after.apply(getCursor(), elem.getCoordinates().replace(), matcher.parameter(0), matcher.parameter(1)),
                getCursor(),
                ctx,
                EmbeddingOption.SHORTEN_NAMES);
          }
          // Keeps traversal going below unmatched calls.
          return super.visitMethodInvocation(elem, ctx);
        }
      };

      // Requires `Tree` as well as the builder methods, since the pattern's first argument is
      // typed as a tree.
      return Preconditions.check(
          Preconditions.and(
              new UsesType<>("com.google.errorprone.fixes.SuggestedFix", true),
              new UsesType<>("com.sun.source.tree.Tree", true),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder build(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder replace(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix builder(..)")
          ),
          visitor
      );
    }
  }

  /** Recipe created for the following Refaster template: {@link SuggestedFixRules.SuggestedFixReplaceStartEnd} */
  @NonNullApi
  public static class SuggestedFixReplaceStartEndRecipe extends Recipe {
    @Override
    public String getDisplayName() {
      // Label for the offset-based replace overload that works on raw start and end positions.
      return "Prefer `SuggestedFix#replace(int, int, String)`} over more contrived alternatives";
    }

    @Override
    public String getDescription() {
      // Shows the Refaster pair where a start offset, an end offset and the replacement text pass
      // through unchanged.
      return "Recipe created for the following Refaster template:\n"
          + "```java\n"
          + "static final class SuggestedFixReplaceStartEnd {\n"
          + "    \n"
          + "    @BeforeTemplate\n"
          + "    SuggestedFix before(int start, int end, String replaceWith) {\n"
          + "        return SuggestedFix.builder().replace(start, end, replaceWith).build();\n"
          + "    }\n"
          + "    \n"
          + "    @AfterTemplate\n"
          + "    SuggestedFix after(int start, int end, String replaceWith) {\n"
          + "        return SuggestedFix.replace(start, end, replaceWith);\n"
          + "    }\n"
          + "}\n"
          + "```\n"
          + ".";
    }

    @Override
    public TreeVisitor<?, ExecutionContext> getVisitor() {
      AbstractRefasterJavaVisitor visitor = new AbstractRefasterJavaVisitor() {
        // All three arguments are captured: two `int` placeholders and a string, as parameters 0,
        // 1 and 2. A `Tree` first argument fails the `int` typing, so this pattern does not
        // overlap with the tree-based replace rule.
        final JavaTemplate before = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.builder().replace(#{start:any(int)}, #{end:any(int)}, #{replaceWith:any(java.lang.String)}).build()")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();
        // Keeps start, end and replacement in the same order, so positional parameters line up.
        final JavaTemplate after = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.replace(#{start:any(int)}, #{end:any(int)}, #{replaceWith:any(java.lang.String)})")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();

        @Override
        public J visitMethodInvocation(J.MethodInvocation elem, ExecutionContext ctx) {
          JavaTemplate.Matcher matcher;
          // Requires exactly three arguments of the stated types, so the two- and four-argument
          // replace calls never reach this branch.
          if ((matcher = before.matcher(getCursor())).find()) {
            return embed(
                after.apply(getCursor(), elem.getCoordinates().replace(), matcher.parameter(0), matcher.parameter(1), matcher.parameter(2)),
                getCursor(),
                ctx,
                EmbeddingOption.SHORTEN_NAMES);
          }
          // Falls through to the default traversal when the chain does not match.
          return super.visitMethodInvocation(elem, ctx);
        }
      };

      // Omits the `Tree` type check that the other rules use, because this pattern has no tree
      // argument. Requiring it would skip files that only use offsets.
      return Preconditions.check(
          Preconditions.and(
              new UsesType<>("com.google.errorprone.fixes.SuggestedFix", true),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder build(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder replace(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix builder(..)")
          ),
          visitor
      );
    }
  }

  /** Recipe created for the following Refaster template: {@link SuggestedFixRules.SuggestedFixReplaceTreeStartEnd} */
  @NonNullApi
  public static class SuggestedFixReplaceTreeStartEndRecipe extends Recipe {
    @Override
    public String getDisplayName() {
      // Label for the four-argument replace overload that combines a tree with offsets.
      return "Prefer `SuggestedFix#replace(Tree, String, int, int)`} over more contrived alternatives";
    }

    @Override
    public String getDescription() {
      // Shows the Refaster pair whose argument order is tree, replacement text, start, end, with
      // no reordering.
      return "Recipe created for the following Refaster template:\n"
          + "```java\n"
          + "static final class SuggestedFixReplaceTreeStartEnd {\n"
          + "    \n"
          + "    @BeforeTemplate\n"
          + "    SuggestedFix before(Tree tree, String replaceWith, int start, int end) {\n"
          + "        return SuggestedFix.builder().replace(tree, replaceWith, start, end).build();\n"
          + "    }\n"
          + "    \n"
          + "    @AfterTemplate\n"
          + "    SuggestedFix after(Tree tree, String replaceWith, int start, int end) {\n"
          + "        return SuggestedFix.replace(tree, replaceWith, start, end);\n"
          + "    }\n"
          + "}\n"
          + "```\n"
          + ".";
    }

    @Override
    public TreeVisitor<?, ExecutionContext> getVisitor() {
      AbstractRefasterJavaVisitor visitor = new AbstractRefasterJavaVisitor() {
        // Captures four placeholders in the order tree, replaceWith, start, end, as parameters 0
        // to 3.
        final JavaTemplate before = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.builder().replace(#{tree:any(com.sun.source.tree.Tree)}, #{replaceWith:any(java.lang.String)}, #{start:any(int)}, #{end:any(int)}).build()")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();
        // Lists the placeholders in the same order as the before pattern, so the four positional
        // parameters map one to one.
        final JavaTemplate after = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.replace(#{tree:any(com.sun.source.tree.Tree)}, #{replaceWith:any(java.lang.String)}, #{start:any(int)}, #{end:any(int)})")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();

        @Override
        public J visitMethodInvocation(J.MethodInvocation elem, ExecutionContext ctx) {
          JavaTemplate.Matcher matcher;
          // A match needs all four arguments with the stated types, so shorter replace calls go to
          // the other replace rules.
          if ((matcher = before.matcher(getCursor())).find()) {
            return embed(
                after.apply(getCursor(), elem.getCoordinates().replace(), matcher.parameter(0), matcher.parameter(1), matcher.parameter(2), matcher.parameter(3)),
                getCursor(),
                ctx,
                EmbeddingOption.SHORTEN_NAMES);
          }
          // Default traversal handles calls that did not match.
          return super.visitMethodInvocation(elem, ctx);
        }
      };

      // Keeps the `Tree` type check because the first captured argument is a tree.
      return Preconditions.check(
          Preconditions.and(
              new UsesType<>("com.google.errorprone.fixes.SuggestedFix", true),
              new UsesType<>("com.sun.source.tree.Tree", true),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder build(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder replace(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix builder(..)")
          ),
          visitor
      );
    }
  }

  /** Recipe created for the following Refaster template: {@link SuggestedFixRules.SuggestedFixSwap} */
  @NonNullApi
  public static class SuggestedFixSwapRecipe extends Recipe {
    @Override
    public String getDisplayName() {
      // Label for the swap rule, which exchanges two trees.
      return "Prefer `SuggestedFix#swap(Tree, Tree)` over more contrived alternatives";
    }

    @Override
    public String getDescription() {
      // Shows the Refaster pair where both trees keep their relative order.
      return "Recipe created for the following Refaster template:\n"
          + "```java\n"
          + "static final class SuggestedFixSwap {\n"
          + "    \n"
          + "    @BeforeTemplate\n"
          + "    SuggestedFix before(Tree tree1, Tree tree2) {\n"
          + "        return SuggestedFix.builder().swap(tree1, tree2).build();\n"
          + "    }\n"
          + "    \n"
          + "    @AfterTemplate\n"
          + "    SuggestedFix after(Tree tree1, Tree tree2) {\n"
          + "        return SuggestedFix.swap(tree1, tree2);\n"
          + "    }\n"
          + "}\n"
          + "```\n"
          + ".";
    }

    @Override
    public TreeVisitor<?, ExecutionContext> getVisitor() {
      AbstractRefasterJavaVisitor visitor = new AbstractRefasterJavaVisitor() {
        // Both placeholders share the `Tree` type, so capture order alone tells them apart: tree1
        // is parameter 0 and tree2 is parameter 1.
        final JavaTemplate before = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.builder().swap(#{tree1:any(com.sun.source.tree.Tree)}, #{tree2:any(com.sun.source.tree.Tree)}).build()")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();
        // Keeps tree1 before tree2. Reversing them would still type-check, but it would change
        // which argument comes first in the rewritten call.
        final JavaTemplate after = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.swap(#{tree1:any(com.sun.source.tree.Tree)}, #{tree2:any(com.sun.source.tree.Tree)})")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();

        @Override
        public J visitMethodInvocation(J.MethodInvocation elem, ExecutionContext ctx) {
          JavaTemplate.Matcher matcher;
          // Matches only a swap call wrapped between `builder()` and `build()`.
          if ((matcher = before.matcher(getCursor())).find()) {
            return embed(
                after.apply(getCursor(), elem.getCoordinates().replace(), matcher.parameter(0), matcher.parameter(1)),
                getCursor(),
                ctx,
                EmbeddingOption.SHORTEN_NAMES);
          }
          // Continues into subexpressions when there is no match.
          return super.visitMethodInvocation(elem, ctx);
        }
      };

      // Requires the `Tree` type, the `swap` builder method and the surrounding builder calls.
      return Preconditions.check(
          Preconditions.and(
              new UsesType<>("com.google.errorprone.fixes.SuggestedFix", true),
              new UsesType<>("com.sun.source.tree.Tree", true),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder build(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder swap(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix builder(..)")
          ),
          visitor
      );
    }
  }

  /** Recipe created for the following Refaster template: {@link SuggestedFixRules.SuggestedFixPrefixWith} */
  @NonNullApi
  public static class SuggestedFixPrefixWithRecipe extends Recipe {
    @Override
    public String getDisplayName() {
      // Label for the rule that rewrites a builder-based prefix insertion.
      return "Prefer `SuggestedFix#prefixWith(Tree, String)` over more contrived alternatives";
    }

    @Override
    public String getDescription() {
      // Shows the Refaster pair where a tree and the prefix text pass straight through.
      return "Recipe created for the following Refaster template:\n"
          + "```java\n"
          + "static final class SuggestedFixPrefixWith {\n"
          + "    \n"
          + "    @BeforeTemplate\n"
          + "    SuggestedFix before(Tree tree, String prefix) {\n"
          + "        return SuggestedFix.builder().prefixWith(tree, prefix).build();\n"
          + "    }\n"
          + "    \n"
          + "    @AfterTemplate\n"
          + "    SuggestedFix after(Tree tree, String prefix) {\n"
          + "        return SuggestedFix.prefixWith(tree, prefix);\n"
          + "    }\n"
          + "}\n"
          + "```\n"
          + ".";
    }

    @Override
    public TreeVisitor<?, ExecutionContext> getVisitor() {
      AbstractRefasterJavaVisitor visitor = new AbstractRefasterJavaVisitor() {
        // Captures the tree as parameter 0 and the prefix string as parameter 1.
        final JavaTemplate before = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.builder().prefixWith(#{tree:any(com.sun.source.tree.Tree)}, #{prefix:any(java.lang.String)}).build()")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();
        // Keeps the tree-then-prefix order, so the positional parameters line up.
        final JavaTemplate after = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.prefixWith(#{tree:any(com.sun.source.tree.Tree)}, #{prefix:any(java.lang.String)})")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();

        @Override
        public J visitMethodInvocation(J.MethodInvocation elem, ExecutionContext ctx) {
          JavaTemplate.Matcher matcher;
          // Matches only a prefixWith call on a fresh builder that is immediately built.
          if ((matcher = before.matcher(getCursor())).find()) {
            return embed(
                after.apply(getCursor(), elem.getCoordinates().replace(), matcher.parameter(0), matcher.parameter(1)),
                getCursor(),
                ctx,
                EmbeddingOption.SHORTEN_NAMES);
          }
          // Default traversal for all other invocations.
          return super.visitMethodInvocation(elem, ctx);
        }
      };

      // Filters on `prefixWith`, which is the only builder method that differs from the other
      // rules' checks.
      return Preconditions.check(
          Preconditions.and(
              new UsesType<>("com.google.errorprone.fixes.SuggestedFix", true),
              new UsesType<>("com.sun.source.tree.Tree", true),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder build(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder prefixWith(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix builder(..)")
          ),
          visitor
      );
    }
  }

  /** Recipe created for the following Refaster template: {@link SuggestedFixRules.SuggestedFixPostfixWith} */
  @NonNullApi
  public static class SuggestedFixPostfixWithRecipe extends Recipe {
    @Override
    public String getDisplayName() {
      // Label for the rule that rewrites a builder-based postfix insertion.
      return "Prefer `SuggestedFix#postfixWith(Tree, String)`} over more contrived alternatives";
    }

    @Override
    public String getDescription() {
      // Shows the Refaster pair mirroring the prefix rule, with the text placed after the tree.
      return "Recipe created for the following Refaster template:\n"
          + "```java\n"
          + "static final class SuggestedFixPostfixWith {\n"
          + "    \n"
          + "    @BeforeTemplate\n"
          + "    SuggestedFix before(Tree tree, String postfix) {\n"
          + "        return SuggestedFix.builder().postfixWith(tree, postfix).build();\n"
          + "    }\n"
          + "    \n"
          + "    @AfterTemplate\n"
          + "    SuggestedFix after(Tree tree, String postfix) {\n"
          + "        return SuggestedFix.postfixWith(tree, postfix);\n"
          + "    }\n"
          + "}\n"
          + "```\n"
          + ".";
    }

    @Override
    public TreeVisitor<?, ExecutionContext> getVisitor() {
      AbstractRefasterJavaVisitor visitor = new AbstractRefasterJavaVisitor() {
        // Captures the tree as parameter 0 and the postfix string as parameter 1.
        final JavaTemplate before = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.builder().postfixWith(#{tree:any(com.sun.source.tree.Tree)}, #{postfix:any(java.lang.String)}).build()")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();
        // Uses the same placeholder order as the before pattern.
        final JavaTemplate after = JavaTemplate.builder("com.google.errorprone.fixes.SuggestedFix.postfixWith(#{tree:any(com.sun.source.tree.Tree)}, #{postfix:any(java.lang.String)})")
            .javaParser(JavaParser.fromJavaVersion().classpath("error_prone_check_api"))
            .build();

        @Override
        public J visitMethodInvocation(J.MethodInvocation elem, ExecutionContext ctx) {
          JavaTemplate.Matcher matcher;
          // Succeeds only for a postfixWith call inside the `builder()...build()` chain.
          if ((matcher = before.matcher(getCursor())).find()) {
            return embed(
                after.apply(getCursor(), elem.getCoordinates().replace(), matcher.parameter(0), matcher.parameter(1)),
                getCursor(),
                ctx,
                EmbeddingOption.SHORTEN_NAMES);
          }
          // Falls back to normal traversal so nested chains are still visited.
          return super.visitMethodInvocation(elem, ctx);
        }
      };

      // Filters on `postfixWith` together with the shared `SuggestedFix`, `Tree`, `builder` and
      // `build` checks.
      return Preconditions.check(
          Preconditions.and(
              new UsesType<>("com.google.errorprone.fixes.SuggestedFix", true),
              new UsesType<>("com.sun.source.tree.Tree", true),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder build(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix.Builder postfixWith(..)"),
              new UsesMethod<>("com.google.errorprone.fixes.SuggestedFix builder(..)")
          ),
          visitor
      );
    }
  }
}
