#!/usr/bin/env bash
# Copies the sources (*.java, *.kt) under <src> into <out>, leaving out each file that a pattern of
# <excludes> matches: the build's one exclusion list, one glob a line relative to <src>
# ('*' also matches '/'; '#' starts a comment). javac and kotlinc both compile <out>.
# Usage: select-sources.sh <src> <excludes> <out>
set -euo pipefail
src=$1 excludes=$2 out=$3
mapfile -t pats < <(sed 's/#.*//; s/[[:space:]]*$//' "$excludes" | grep -v '^$' || true)
rm -rf "$out"; mkdir -p "$out"
kept=0 left=0
while IFS= read -r -d '' f; do
  rel=${f#"$src"/} skip=
  for p in "${pats[@]}"; do
    # shellcheck disable=SC2053
    if [[ $rel == $p ]]; then skip=1; break; fi
  done
  if [ -n "$skip" ]; then left=$((left+1)); continue; fi
  mkdir -p "$out/${rel%/*}"; cp "$f" "$out/$rel"; kept=$((kept+1))
done < <(find "$src" -type f \( -name '*.java' -o -name '*.kt' \) -print0)
echo "select-sources: $kept files in the build, $left left out by $excludes"
