#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources:  sources.sh <basedir> <exclusion-file> <out-dir>
# Copies src/main/java, less the first-commit files named in the exclusion file (one path a line, relative to
# <basedir>; blank lines and lines starting with # are skipped), and stubs/java into <out-dir>, the one source root
# that kotlinc and javac compile.
set -euo pipefail
BASE=$1
EXCLUDED=$2
OUT=$3
rm -rf "$OUT"; mkdir -p "$OUT"
list=$(mktemp)
{ grep -v -e '^#' -e '^[[:space:]]*$' "$EXCLUDED" 2>/dev/null || true; } | sed 's|^src/main/java/||' > "$list"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | grep -vxF -f "$list" |
  tr '\n' '\0' | xargs -0 -r cp --parents -t "$OUT")
if [ -d "$BASE/stubs/java" ]; then cp -r "$BASE/stubs/java/." "$OUT/"; fi
echo "sources: $(find "$OUT" -type f | wc -l) files in $OUT ($(grep -c . "$list" || true) first-commit files left out)"
rm -f "$list"
