#!/usr/bin/env bash
# Fetches the npm packages whose Android parts the build uses (React Native's AAR repository,
# react-native-gesture-handler's and react-native-splash-screen's Java sources and resources)
# into target/npm, with `npm pack` (no full npm install). Run before Maven; idempotent.
set -euo pipefail
cd "$(dirname "$0")/.."
dest=target/npm
mkdir -p "$dest"
for spec in react-native@0.63.4 react-native-gesture-handler@1.10.3 react-native-splash-screen@3.3.0; do
  name=${spec%@*}
  [ -d "$dest/$name/package" ] && continue
  tgz=$(cd "$dest" && npm pack --silent "$spec" | tail -n 1)
  mkdir -p "$dest/$name"
  tar xzf "$dest/$tgz" -C "$dest/$name"
  rm -f "$dest/$tgz"
done
